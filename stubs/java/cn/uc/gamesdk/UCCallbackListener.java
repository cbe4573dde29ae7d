package cn.uc.gamesdk;

/** Stand-in for UC's game SDK: the answer of an SDK call, a status code and its data. */
public interface UCCallbackListener<T> {
	void callback(int statusCode, T data);
}
