package cn.uc.gamesdk;

/** Stand-in for UC's game SDK: thrown when the float button can't be created. */
public class UCFloatButtonCreateException extends Exception {
}
