/*
 * Holds the outcome of an SDK operation as a success or failure state plus a free-text
 * description. The state defaults to failure, so a result counts as successful only once a caller
 * sets it to the success state, either through the two-argument constructor or through setState.
 */
package com.ixnenex.cardreamsdk.common;

/**
 * SDK操作结果
 * 
 *
 */
public class SDKResult {
	
	public enum SDKResultState{
		SDKResultState_Failed(-1),
		SDKResultState_Success(0);
		   
		private int intValue = 0;
		private SDKResultState(int value){
			intValue = value;
		}
		
		/**
		 * Maps 0 to success and every other code to failure, so an unknown code such as 5 reads as
		 * failed.
		 */
		private static SDKResultState getInstance(int value){
			
			switch (value) {
			case 0:
				return SDKResultState_Success;
			case -1:
				return SDKResultState_Failed;
			default:
				break;
			}
			return SDKResultState_Failed;
		}
		public int getValue(){
			return intValue;
		}
	}
    //操作状态码
	private SDKResultState state = SDKResultState.SDKResultState_Failed;
	//操作描诉
	private String desc;

	/**
	 * Leaves the state at failure and the description null.
	 */
	public SDKResult(){
		
	}
	public SDKResult(SDKResultState state,String desc){
		this.state = state;
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public SDKResultState getState() {
		return state;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setState(SDKResultState state) {
		this.state = state;
	}
	
	@Override
	public String toString(){
		StringBuilder info = new StringBuilder();
		
		// The two parts are joined with no separator, so a success with description ok prints as
		// state = SDKResultState_Successdesc = ok.
		info.append("state = " + state.name());
		
		info.append("desc = " + desc);
		return info.toString();
	}
}
