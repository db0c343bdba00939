package logging;

import android.util.Log;

// Writes the app's debug lines to the Android log.
public final class Logger
{
	/**
	 * One shared instance; the class cannot be subclassed.
	 */
	private static final Logger INSTANCE = new Logger();

	public static Logger get()
	{
		return INSTANCE;
	}

	/**
	 * Logs at debug level.
	 */
	public void log(String tag, String message)
	{
		Log.d(tag, message);
	}
}
