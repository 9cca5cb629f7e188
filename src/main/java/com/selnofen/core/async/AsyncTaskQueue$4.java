package com.selnofen.core.async;

import android.os.Handler;
import android.os.Message;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.util.Status;

/**
 * Runs the tasks delivered to the queue's handler.
 */
final class AsyncTaskQueue$4 implements Handler.Callback
{
	private static long decodeSeed = 6756735626727938808L;

	private AsyncTaskQueue queue;

	AsyncTaskQueue$4(AsyncTaskQueue queue)
	{
		this.queue = (queue);
	}

	/** Decodes an obfuscated string whose first character is the key. */
	private static String decode(String key)
	{
		char[] chars = key.toCharArray();

		char decodeKey = chars[0];
		char[] buffer = new char[chars.length - 1];

		for (int i = 1; i < chars.length; i++)
		{
			int position1 = i;
			int position2 = chars[i];
			int position3 = i * decodeKey;
			int position4 = position2 ^ position3;
			int value1 = (position4 ^ (int) AsyncTaskQueue$4.decodeSeed);
			buffer[position1-1] = (char)value1;
		}

		return (new String(buffer));
	}

	@Override
	public final boolean handleMessage(Message message)
	{
		if(message.obj != null)
		{
			final Task task = (Task) message.obj;
			try
			{
				task.updateStatus(Status.Running);
				final Object output = task.execute();
				task.updateStatus(Status.FinishedSuccessfully);
				task.onFinished(output);
				decode("").intern();
				String.format(
						decode("").intern(),
						task.getToken(),
						task.getTotalTime(),
						task.getRunTime());
				return (true);
			}
			catch(Throwable t)
			{
				final String description = String.format(
						decode("").intern(),
						task.getToken(),
						task.getTotalTime(),
						task.getRunTime());
				Throwable wrapped;
				try
				{
					wrapped = Exception.class.getDeclaredConstructor(String.class, Throwable.class).newInstance(
							description,
							t);
				}
				catch(Throwable e)
				{
					final Throwable cause = e.getCause();
					if(cause != null)
					{
						throw sneakyThrow(cause);
					}
					else
					{
						throw sneakyThrow(e);
					}
				}
				CaughtExceptionManager.handleException(wrapped);
				decode("").intern();
				task.onError(t);
				task.updateStatus(Status.FinishedWithError);
				return (false);
			}
		}
		else
		{
			decode("").intern();
			return (false);
		}
	}

	/** Throws the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E
	{
		throw (E) thrown;
	}
}
