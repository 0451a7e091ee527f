/*
 * Stand-in for cn.smssdk.EventHandler (MobTech SMSSDK), which no registry serves: told, on a worker
 * thread, how a SMSSDK request ended.
 */
package cn.smssdk;

public class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE, or SMSSDK.RESULT_ERROR with a Throwable in data
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
