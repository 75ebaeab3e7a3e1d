// Stands in for the YouTu face tracer's native bridge (com.tencent.youtu.ytfacetrace.jni
// .YTFaceTraceJNIInterface): only the face pose it reports, in degrees.
package com.tencent.youtu.ytfacetrace.jni;

public class YTFaceTraceJNIInterface {

    public static class FaceStatus {
        public float pitch;
        public float yaw;
        public float roll;
    }
}
