/*
 * Runs one daemon thread that frees native statement and connection handles handed in by
 * n_Dbc.finalize and by statement code. Producers append to fillqueue under queue_mutex and wake
 * the thread once the queue reaches notify_queue_threshold entries; otherwise it wakes after
 * dealloc_timeout_ms. The thread swaps the queue for a spare under the lock and frees the batch
 * outside it, so producers never wait on native calls. start_deallocator and stop_deallocator
 * switch the running flag, which both the thread and the queueing methods check.
 */
package ssa;

import java.util.Enumeration;
import java.util.Vector;

import solid.ssc.SolidServerControl;

public final class n_ServerHandleDeallocator extends Thread
{
	private static n_ServerHandleDeallocator deallocator = null;
	private static Object queue_mutex = new Object();
	/**
	 * With 10000, a queue shorter than notify_queue_threshold waits up to 10 seconds before it is
	 * freed.
	 */
	private static int dealloc_timeout_ms = 10000;
	/**
	 * With 8, the eighth queued handle wakes the thread at once.
	 */
	private static int notify_queue_threshold = 8;

	private Vector fillqueue = null;
	private static boolean running = false;


	private n_ServerHandleDeallocator()
	{
		super("Solid Deallocator Thread");
		fillqueue = new Vector();
	}


	/**
	 * A thread that was stopped but has not yet woken goes on running; one that has exited has
	 * cleared deallocator, so a new one is made.
	 */
	public static void start_deallocator()
	{
		synchronized(queue_mutex)
		{
			running = true;
			if (deallocator == null)
			{
				deallocator = new n_ServerHandleDeallocator();
				deallocator.setDaemon(true);
				deallocator.start();
			}
		}
	}


	public static void stop_deallocator()
	{
		synchronized(queue_mutex)
		{
			running = false;
		}
	}


	public void run()
	{
		if (SolidServerControl.registerThread() == SolidServerControl.SSC_SUCCESS)
		{
			// Two vectors alternate: while one batch is freed, producers fill the other, and the
			// emptied batch becomes the next spare.
			Vector spare = new Vector();

			while (true)
			{
				Vector batch = null;

				synchronized(queue_mutex)
				{
					try
					{
						// Wakes on notify, at threshold, or on timeout. Either way, whatever is
						// queued is taken as the batch.
						queue_mutex.wait(dealloc_timeout_ms);
					}
					catch (Exception e) {}

					// The thread leaves only here, under the lock start_deallocator takes.
					if (!running)
					{
						deallocator = null;
						break;
					}

					// swap the queue, if anything is in it, with the spare one
					if (!fillqueue.isEmpty())
					{
						batch = fillqueue;
						fillqueue = spare;
					}
				}

				// Native frees run outside queue_mutex, so queueing calls wait only for the swap.
				if (batch != null)
				{
					deallocateHandles(batch);
					batch.clear();
					spare = batch;
				}
			}

			SolidServerControl.unregisterThread();
		}

		return;
	}


	private synchronized void deallocateHandles(Vector handles)
	{
		for (Enumeration uh=handles.elements(); uh.hasMoreElements(); )
		{
			Object h = uh.nextElement();

			if (h instanceof n_StmtHandle)
			{
				long p;

				if ((p = ((n_StmtHandle)h).stmthandle) != 0)
				{
					try
					{
						// A statement is freed only while its connection is still marked
						// connected, checked under the status lock; after Disconnect or an earlier
						// connection free in this pass it is skipped.
						synchronized(((n_Handle)h).connection_status)
						{
							if (((n_Handle)h).connection_status.isConnected())
							{
								n_Stmt.nativecall_SSAFreeStmt(p, SSA.SSA_FREESTMT_DROP);
							}
						}
					}
					catch (SsaException e) {}
				}
			}
			else if (h instanceof n_DbcHandle)
			{
				long p;

				if ((p = ((n_DbcHandle)h).dbchandle) != 0)
				{
					try
					{
						synchronized(((n_Handle)h).connection_status)
						{
							// The connection is marked closed before it is freed, so statements of
							// the same connection later in the batch are skipped; the environment
							// is freed only when its pointer is non-zero.
							if (((n_Handle)h).connection_status.isConnected())
							{
								((n_DbcHandle)h).connection_status.setStatus(false);

								n_Dbc.nativecall_SSAFreeConnect(p);

								long env;

								if ((env = ((n_DbcHandle)h).envhandle) != 0)
								{
									n_Dbc.nativecall_SSAFreeEnv(env);
								}
							}
						}
					}
					catch (SsaException e) {}
				}
			}
		}
	}


	/**
	 * Drops the request when the thread is stopped; otherwise queues the handle pair and notifies
	 * once the queue reaches the threshold.
	 */
	public static void deallocateDbcHandle(n_ConnectionStatus connectionstatus, long dbchandle, long envhandle)
	{
		synchronized(queue_mutex)
		{
			if (!running)
				return;

			deallocator.fillqueue.add(new n_DbcHandle(connectionstatus, dbchandle, envhandle));

			if (deallocator.fillqueue.size() >= notify_queue_threshold)
				queue_mutex.notify();
		}
	}


	public static void deallocateStmtHandle(n_ConnectionStatus connectionstatus, long stmthandle)
	{
		synchronized(queue_mutex)
		{
			if (!running)
				return;

			deallocator.fillqueue.add(new n_StmtHandle(connectionstatus, stmthandle));

			if (deallocator.fillqueue.size() >= notify_queue_threshold)
				queue_mutex.notify();
		}
	}


	/**
	 * Takes effect at the thread's next wait, since the value is read under the same lock.
	 */
	public static void setDeallocationPeriod(int ms)
	{
		synchronized(queue_mutex)
		{
			dealloc_timeout_ms = ms;
		}
	}


	public static void setNotifyQueueThreshold(int count)
	{
		synchronized(queue_mutex)
		{
			notify_queue_threshold = count;
		}
	}
}
