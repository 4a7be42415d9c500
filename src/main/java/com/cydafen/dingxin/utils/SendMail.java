/*
 * Declares one native method that sends a mail given server, port, auth, sender, password,
 * recipient, subject, body and attachment list, returning an int.
 */
package com.cydafen.dingxin.utils;

public class SendMail {

	public native static int sendMail(String host, short port, String auth, String from, String password,
			String to, String subject, String body, String attachList);
	
}
