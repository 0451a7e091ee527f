package com.jalletec.niuxiaozhao.broadcastreceiver;

/**
 * Declares no members and extends no receiver type.
 */
public class NetworkChangeReceiver
{

}
