package cn.uc.gamesdk;

/** Stand-in for UC's game SDK: thrown when an SDK call is given no listener. */
public class UCCallbackListenerNullException extends Exception {
}
