// Stand-in for small-video-record2's automatic variable-bitrate mode (encoder defaults).
package com.mabeijianxi.smallvideorecord2.model;

public class AutoVBRMode {
}
