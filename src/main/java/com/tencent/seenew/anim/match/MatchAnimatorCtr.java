/*
 * Holds two private lists of match animations, one for left views and one for right views.
 */
package com.tencent.seenew.anim.match;

import java.util.List;

public class MatchAnimatorCtr {
	private List<BaseMatchAnim> mLeftViewAnims ;
	private List<BaseMatchAnim> mRightViewAnim ;
	
	public MatchAnimatorCtr(){
		
	}
	
}
