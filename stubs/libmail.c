/* Stand-in for the native mail library that LaunchActivity loads (System.loadLibrary("mail")):
 * it holds nothing; SendMail's native method is never called. */
