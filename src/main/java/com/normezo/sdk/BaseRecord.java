/*
 * Holds the state shared by record subclasses: a code, an attempt count, a start timestamp and a
 * success flag that starts true. It also has helpers that read values from maps keyed by short
 * numbers. There are no setters for code, attempts or timestamp, so they keep their constructor
 * values.
 */
package com.normezo.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

abstract class BaseRecord
{
	private short code;
	private int attempts;
	private long timestamp;
	private boolean success;

	protected BaseRecord(final long clientStartTime, final short rcode, final int rattempts)
	{
		code = rcode;
		attempts = rattempts;
		timestamp = clientStartTime;
		success = true;
	}


	boolean isSuccess()
	{
		return success;
	}

	protected void setSuccess(final boolean s){
		recordSuccess(s,null);
	}

	/**
	 * Whenever the flag is set to false, an error is logged. With no cause given, a new Throwable
	 * stands in so the calling site still shows up in the log.
	 */
	protected void recordSuccess(final boolean s, final Throwable error)
	{
		if (!s) {
			if(error == null) {
				Logger.logError(new Throwable());
			} else {
				Logger.logError(error);
			}
		}
		success = s;
	}

	short getCode()
	{
		return code;
	}

	int getAttempts()
	{
		return attempts;
	}

	protected long parseNumericId(final long index, final Map<Short, String> traits)
	{
		// Key 2 wins over key 3. The result stays -1 for a null or empty map, or when neither key
		// is present. A converted value of 0 is logged under the index and turned into -1, so
		// callers only ever see -1 as "no id".
		long result = -1L;
		if(traits != null && !traits.isEmpty())
		{
			if(traits.get((short) 2) != null)
			{
				result = ColumnValues.convertPrimaryValue(Long.valueOf(traits.get((short) 2)));
			}
			else if(traits.get((short) 3) != null)
			{
				result = ColumnValues.convertSecondaryValue(Long.valueOf(traits.get((short) 3)));

			}

			if(result == 0L)
			{
				Logger.logTaggedError(String.valueOf(index), new Throwable());
				result = -1L;
			}
		}

		return result;
	}

	protected EventSource parseRelativeName(final Map<Short, String> values, final WeakReference<Context> context)
	{
		EventSource result = null;
		try
		{
			String name = values.get((short) 1);
			if(name != null)
			{
				// If the weak reference has been cleared, get() returns null and this call throws;
				// the catch below logs it and the method returns null.
				String pkg = context.get().getPackageName();
				String project = null;
				// A name that starts with the package loses that prefix; for example, package
				// "com.app" and name "com.app.Main" give ".Main". Any other name is kept whole.
				if(pkg == null || pkg.length() <= 0 || !name.startsWith(pkg))
				{
					project = name;
				}
				else
				{
					project = name.substring(pkg.length());
				}

				if(project != null)
				{
					result = new EventSource(project);
				}
			}
		}
		catch(Throwable error)
		{
			Logger.logError(error);
		}
		return result;
	}

	long getTimestamp()
	{
		return timestamp;
	}


}
