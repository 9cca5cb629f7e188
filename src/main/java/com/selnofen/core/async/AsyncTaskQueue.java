package com.selnofen.core.async;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.Logger;
import com.selnofen.core.util.IContext;
import com.selnofen.core.util.Status;

import java.util.ArrayList;

/**
 * A AsyncTaskQueue allows handling multiple tasks in a background thread, so that the UI
 * won't be blocked.
 * Each task is handled in the order posted. Before the queue is started, any tasks will be
 * kept in a pending list and handed to the background thread once it is ready.
 * 
 * Tasks can be enqueued using the following methods: postTask and postDelayedTask.
 *
 * All tasks will be provided the queue's IContext, which may be null.
 */
public class AsyncTaskQueue<T extends Task> 
{
	private static final Logger logger = new Logger();
	/** The thread on which we'll drain the pending queue, and handle the background tasks. */
	private final HandlerThread handlerThread;

	/** A lock to handle the puts into the queue. */
	private final Object lock = new Object();

	/** The handler */
	private Handler handler;

	/** A pending list of tasks to handle after we start. */
	private final ArrayList pendingTasks = new ArrayList();

	/** A callback to notify when the pending queue was drained. */
	private ICallback<Boolean> callback;

	/**
	 * Low priority.
	 */
	public static final int PRIORITY_BACKGROUND = 10;

	/**
	 * Normal priority.
	 */
	public static final int PRIORITY_DEFAULT = 0;

	/**
	 * High priority.
	 */
	public static final int PRIORITY_FOREGROUND = -2;

	/** The state at any given time, restricted to allowed values. */
	private volatile QueueState state;

	/** The context for the tasks to enqueue. */
	private IContext context;

	/** Creates a queue with the default priority and no context.
	 * @param name Name of the queue.
	 */
	public AsyncTaskQueue(String name)
	{
		this(name, null, PRIORITY_DEFAULT);
	}

	/** Creates a queue with the default priority.
	 * @param name Name of the queue.
	 * @param context A context to provide the tasks, May be null.
	 */
	public AsyncTaskQueue(String name, IContext context)
	{
		this(name, context, PRIORITY_DEFAULT);
	}

	/** Priority and creation constructor 
	 * @param name Name of the queue.
	 * @param context A context to provide the tasks, May be null.
	 * @param priority The priority of the thread.
	 */
	public AsyncTaskQueue(String name, IContext context, int priority) throws NullPointerException
	{
		if(name == null)
		{
			throw new NullPointerException(decode(51, 0, '\ub4e1').intern());
		}

		this.context = context;
		final AsyncTaskQueue queue = this;
		this.handlerThread = new HandlerThread(name, priority)
				{
			@Override
			protected final void onLooperPrepared()
			{
				try
				{
					super.onLooperPrepared();
					queue.drainPendingTasks();
				}
				catch(Throwable e)
				{
					CaughtExceptionManager.handleException(e);
				}
			}
				};

				this.state = QueueState.SETUP;
	}

	/** Hands all the pending tasks to the handler. */
	private synchronized void drainPendingTasks()
	{
		//build the handler.
		this.handler = new Handler(handlerThread.getLooper(), handlerCallback);

		//Handle the tasks.
		synchronized(lock)
		{
			for(Task task:(ArrayList<Task>) this.pendingTasks)
			{
				try
				{
					decode(44, 155, '\ueb57').intern();
					task.setContext(this.context);
					this.handler.sendMessage(Message.obtain(
							null,
							task.getToken(),
							task));
				}
				catch(Throwable e)
				{
					CaughtExceptionManager.handleException(e);
				}
			}
			this.pendingTasks.clear();
			this.state = QueueState.READY;
		}

		//The callback is run on the queue's thread.
		if(this.callback != null)
		{
			this.callback.onFinished(Boolean.TRUE);
		}
	}

	/**
	 * Posts a new task to execute with a delay.
	 * @param task The new task.
     * @param delay The delay to wait before running the task, in milliseconds.
	 *
	 * @see #postTask(Task)
	 */
	public synchronized void postDelayedTask(T task, long delay) throws NullPointerException, IllegalStateException
	{
		if(this.state == QueueState.STOPPED)
		{
			decode(48, 199, '\0').intern();
		}
		else if(this.state == QueueState.SETUP)
		{
			throw new IllegalStateException(decode(54, 247, '\u2143').intern());
		}
		else if(task == null)
		{
			throw new NullPointerException(decode(18, 456, '\uc0f6').intern());
		}
		else
		{
			final Status status = task.getTaskStatus();
			switch(status)
			{
				case Initialize:
				case FinishedSuccessfully:
					break;
				default:
					throw new IllegalStateException(decode(34, 518, '\0').intern() + task.getTaskStatus());
			}

			decode(44, 474, '\0').intern();

			task.updateStatus(Status.Pending);
			synchronized(lock)
			{
				if(this.state == QueueState.READY)
				{
					//Enqueue to handler thread.
					decode(40, 301, '\uac7e').intern();
					task.setContext(this.context);
					this.handler.sendMessageDelayed(
							Message.obtain(
									null,
									task.getToken(),
									task),
									delay);
				}
				else
				{
					//Enqueue for later.
					decode(73, 341, '\ue581').intern();
					this.pendingTasks.add(task);
				}
			}
		}
	}

	/**
	 * Posts a new task to execute.
	 * @param task The new task.
	 *
	 * @see #postDelayedTask(Task, long)
	 */
	public synchronized void postTask(T task) throws NullPointerException, IllegalStateException
	{
		postDelayedTask(task, 0);
	}

	/**
	 * Stops the queue. This will cancel further tasks that have not been handled.
	 * Any new tasks posted after will not be run.
	 */
	public synchronized void quit() throws IllegalStateException
	{
		if(this.state != QueueState.STOPPED)
		{
			this.state = QueueState.STOPPED;

			if(this.handler == null)
			{
				throw new IllegalStateException(decode(41, 93, '\uc4c7').intern());
			}
			this.handler.removeCallbacksAndMessages(null);
			this.handler.getLooper().quit();
			this.handler = null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				decode(21, 134, '\0').intern();
				this.handlerThread.quitSafely();
			}
			else
			{
				decode(21, 134, '\0').intern();
				this.handlerThread.quit();
			}
		}
	}
	/**
	 * Remove all the pending tasks which have not been resolved yet.
	 */
	public void removeAllTasks()
	{
		if(this.state == QueueState.READY)
		{
			this.handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Starts the execution of tasks.
	 * @param callback A callback, may be null, to be run once the pending tasks have been handed to the background thread.
	 */
	public synchronized void start(ICallback<Boolean> callback)
	{
		if(QueueState.SETUP != this.state)
		{
			decode(42, 51, '\0').intern();
		}
		else
		{
			this.callback = callback;
			this.handlerThread.start();
			this.state = QueueState.STARTING;
		}
	}

	/**
	 * Stops the pending tasks with the given token.
	 */
	public void stopTasks(int token)
	{
		if(this.state == QueueState.READY)
		{
			this.handler.removeMessages(token);
		}
		else
		{
			decode(42, 414, '\0').intern();
		}
	}

	private static long decodeSeed;
	private static char[] decodeKeys;

	/** Decodes an obfuscated string from the key table. */
	private static String decode(int length, int offset, char key)
	{
		char[] buffer = new char[length];
		for (int i = 0x00; i < length; i++)
		{
			buffer[i] = (char) (decodeKeys[offset + i] ^ i * decodeSeed ^ key);
		}
		return (new String(buffer));
	}

	/** Runs the tasks delivered to the handler. */
	private final Handler.Callback handlerCallback = new TaskHandlerCallback(this);

	static
	{
		decodeSeed = 2973615429445962370L;
		AsyncTaskQueue.decodeKeys = new char[]{};
	}

	/**
	 * Runs the tasks delivered to the queue's handler.
	 */
	private static final class TaskHandlerCallback implements Handler.Callback
	{
		private static long decodeSeed = 6756735626727938808L;

		private AsyncTaskQueue queue;

		TaskHandlerCallback(AsyncTaskQueue queue)
		{
			this.queue = queue;
		}

		/** Decodes an obfuscated string whose first character is the key. */
		private static String decode(String encoded)
		{
			char[] chars = encoded.toCharArray();

			char decodeKey = chars[0];
			char[] buffer = new char[chars.length - 1];

			for (int i = 1; i < chars.length; i++)
			{
				buffer[i - 1] = (char) (chars[i] ^ i * decodeKey ^ (int) decodeSeed);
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
}
