/*
 * Keeps one row per event type in the tracking database. save looks up the row for a type, then
 * either inserts a new one or overwrites every column. updateResult changes only the result, its
 * time and the sub-result. queryAll and findByType read rows back into objects. Fields change only
 * through the constructor, populate and fromCursor, because every setter is private. Related ids
 * are stored as a comma-joined string and split again on read. Write failures are logged rather
 * than thrown, but queryAll has no catch, so its exceptions reach the caller.
 */
package com.normezo.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

final class EventRecord
{

	private NormeZoAdvancedListener.NormeZoEventTypes type;
	private long createdTime;
	private long sessionId;
	private String sessionKey;
	private NormeZoAdvancedListener.NormeZoEventResult result;
	private EventSource data;
	private long resultTime;
	private long lastUpdateTime;
	private String clientId;
	private boolean enabled;
	private String detail;
	private NormeZoAdvancedListener.NormeZoEventSubResult subResult;
	private long counter;
	private long[] relatedIds;

	/**
	 * Only the type is fixed here. sessionId and sessionKey keep the language defaults of 0 and
	 * null until populate runs.
	 */
	EventRecord(final NormeZoAdvancedListener.NormeZoEventTypes eventType)
	{
		super();
		type = eventType;
		createdTime		= 0L;
		result			= NormeZoAdvancedListener.NormeZoEventResult.NONE;
		data			= null;
		resultTime		= 0L;
		lastUpdateTime = 0L;
		clientId		= null;
		enabled			= false;
		detail			= null;
		subResult		= NormeZoAdvancedListener.NormeZoEventSubResult.NONE;
		counter			= 0L;
		relatedIds		= null;

	}


	/**
	 * When no row exists for the type, a new record gets a fresh client id and insert() runs
	 * TR3_INSERT_ALL. An existing row is overwritten through update(), which runs TR3_UPDATE_ALL_BY_A. In
	 * both cases the result and its time are reset.
	 */
	static void save(NormeZoAdvancedListener.NormeZoEventTypes eventType, String session, long sessionId, EventSource data,
					 long lastUpdateTime, boolean enabled, String detail, long counter, long[] relatedIds)
	{
		try {


			// A null result means no stored row has this type. findByType reads every row to
			// decide this.
			EventRecord c = EventRecord.findByType(eventType);
			if (c == null) {
				c = new EventRecord(eventType);
				c.populate(session, sessionId, data, lastUpdateTime, enabled, detail, counter, relatedIds);
				//populate with client id.
				c.setClientId(ColumnValues.createClientId());
				c.insert();
			} else {
				// The client id is created only on insert. An update keeps the id read back from
				// the stored row, so it stays the same across saves.
				c.populate(session, sessionId, data, lastUpdateTime, enabled, detail, counter, relatedIds);
				c.update();
			}
		}
		catch (Throwable error)
		{
			Logger.logTaggedError(eventType.name(), error);
		}

	}

	/**
	 * Every save resets result and sub-result to NONE and the result time to 0, and stamps
	 * createdTime with the current time, even when an existing row is overwritten.
	 */
	private void populate(final String sessionKey, final long index, final EventSource data, final long updateTime,
							final boolean enabled, final String detail, final long counter, final long[] relatedSessions)
	{
		setSessionId(index);
		setResult(NormeZoAdvancedListener.NormeZoEventResult.NONE);
		setData(data);
		setResultTime(0L);
		setLastUpdateTime(updateTime);
		setEnabled(enabled);
		setDetail(detail);
		setSubResult(NormeZoAdvancedListener.NormeZoEventSubResult.NONE);
		createdTime		= ColumnValues.currentTime();
		setSessionKey(sessionKey);
		setCounter(counter);
		setRelatedIds(relatedSessions);

	}

	private void update() {
		SQLiteStatement u = null;
		try {


			// Runs TR3_UPDATE_ALL_BY_A. Parameter 14 is the event type id, bound last after all the
			// field values.
			u = TrackingDatabase.getInstance().getDatabase().compileStatement(SqlQueries.TR3_UPDATE_ALL_BY_A);
			// bindString does not accept null, so sessionKey and clientId must be non-null here.
			// If either is null, the update ends in the catch below and is only logged.
			u.bindLong(1, createdTime);
			u.bindLong(2, sessionId);
			u.bindString(3, sessionKey);
			u.bindLong(4, result.getId());

			// A null source, or a source with a null name, is stored as NULL; fromCursor reads
			// that back as a null data field.
			if (data != null && data.getName() != null) {

				u.bindString(5, data.getName());
			} else {

				u.bindNull(5);
			}

			u.bindLong(6, resultTime);
			u.bindLong(7, lastUpdateTime);
			u.bindString(8, clientId);
			u.bindLong(9, ColumnValues.toLong(enabled));

			if (detail == null)
				u.bindNull(10);
			else
				u.bindString(10, detail);

			u.bindLong(11, subResult.getId());
			u.bindLong(12, counter);

			// An empty array is bound as NULL, which also keeps deleteCharAt from running on an
			// empty builder. For {5, 9} the loop builds "5,9,", and removing the last character
			// leaves "5,9".
			if (relatedIds == null || relatedIds.length == 0) {
				u.bindNull(13);
			} else {
				StringBuilder sb = new StringBuilder();
				for (long l : relatedIds) {
					sb.append(l).append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				u.bindString(13, sb.toString());
			}
			u.bindLong(14, type.getId());
			TrackingDatabase.getInstance().executeStatement(u, 1);
		}
		catch(Throwable error)
		{
			Logger.logError(error);

		}
		finally
		{
			// The statement is closed on every path, including after a failed bind or execute.
			TrackingDatabase.getInstance().closeStatement(u);
		}
	}
	/**
	 * Runs TR3_INSERT_ALL with the type id first, then the same fields in the same order as update(),
	 * shifted by one position.
	 */
	final void insert()
	{
		SQLiteStatement i = null;
			try
			{

				i = TrackingDatabase.getInstance().getDatabase().compileStatement(SqlQueries.TR3_INSERT_ALL);
				// The type id is bound first, where update() binds it last as its match parameter.
				i.bindLong(1, type.getId());
				i.bindLong(2, createdTime);
				i.bindLong(3, sessionId);
				i.bindString(4, sessionKey);
				i.bindLong(5, result.getId());
				if(data == null || data.getName() == null)
				{
					i.bindNull(6);

				}
				else
				{
					i.bindString(6, data.getName());
				}
				i.bindLong(7, resultTime);
				i.bindLong(8, lastUpdateTime);
				// save() sets the client id before calling insert, so a new row always gets one.
				i.bindString(9, clientId);
				i.bindLong(10, ColumnValues.toLong(enabled));
				if(detail == null)
					i.bindNull(11);
				else
					i.bindString(11, detail);
				i.bindLong(12, subResult.getId());
				i.bindLong(13, counter);
				if(relatedIds == null || relatedIds.length == 0) {
					i.bindNull(14);
				} else {
					StringBuilder sb = new StringBuilder();
					for(long l : relatedIds) {
						sb.append(l).append(",");
					}
					sb.deleteCharAt(sb.length() - 1);
					i.bindString(14, sb.toString());
				}

				TrackingDatabase.getInstance().executeInsert(i);

			}
			catch(Throwable error) {
				Logger.logError(error);
			}
			finally
			{
				TrackingDatabase.getInstance().closeStatement(i);

			}

	}


	/**
	 * Writes only three columns of the row for this type. result must be non-null because its id
	 * is read directly.
	 */
	static void updateResult(final NormeZoAdvancedListener.NormeZoEventTypes type,
								final NormeZoAdvancedListener.NormeZoEventResult result,
								final NormeZoAdvancedListener.NormeZoEventSubResult subResult) {


		SQLiteStatement u = null;
		try {

			u = TrackingDatabase.getInstance().getDatabase().compileStatement(SqlQueries.TR3_UPDATE_PARTIAL_BY_A);
			u.bindLong(1, result.getId());
			// The result time is stamped at the moment of this call, not taken from the caller.
			u.bindLong(2, ColumnValues.currentTime());
			// A null sub-result is stored as the NONE id.
			if (subResult == null)
				u.bindLong(3, NormeZoAdvancedListener.NormeZoEventSubResult.NONE.getId());
			else
				u.bindLong(3, subResult.getId());
			u.bindLong(4, type.getId());

			TrackingDatabase.getInstance().executeStatement(u, 1);

		}
		catch(Throwable error)
		{
			Logger.logTaggedError(String.valueOf(type), error);

		}
		finally
		{
			TrackingDatabase.getInstance().closeStatement(u);

		}

	}

	/**
	 * Returns null, not an empty array, when the cursor is null or has no rows.
	 */
	static EventRecord[] queryAll()
	{
		EventRecord[] records = null;
		Cursor c = null;
		try
		{

			c = TrackingDatabase.getInstance().getDatabase().rawQuery(SqlQueries.TR3_QUERY, null);
			records = fromCursor(c);

		}
		finally
		{
			// The cursor is closed even when reading a row throws.
			TrackingDatabase.closeQuietly(c);

		}

		return records;


	}

	/**
	 * A linear scan over all rows; if two rows share a type, the first one read wins.
	 */
	static EventRecord findByType(final NormeZoAdvancedListener.NormeZoEventTypes eventType)
	{
		EventRecord result = null;
		EventRecord[] records = EventRecord.queryAll();
		if(records != null && records.length > 0)
		{
			for(EventRecord r : records)
			{
				if(r != null && r.getType().equals(eventType))
				{
					result = r;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Column 0 holds the type and columns 2 to 14 hold the fields; column 1 is not read.
	 */
	private static EventRecord[] fromCursor(final Cursor c)
	{
		EventRecord[] records = null;

		if(c != null && c.getCount() > 0)
		{
			c.moveToFirst();
			int counter = 0;
			records = new EventRecord[c.getCount()];
			while (!c.isAfterLast())
			{
				EventRecord r = new EventRecord(NormeZoAdvancedListener.NormeZoEventTypes.getById(TrackingDatabase.getInt(c, 0)));
				r.createdTime = TrackingDatabase.getLong(c,2);
				r.sessionId = TrackingDatabase.getLong(c,3);
				r.sessionKey = TrackingDatabase.getString(c,4);
				r.result = NormeZoAdvancedListener.NormeZoEventResult.getById(TrackingDatabase.getInt(c,5));
				r.data = TrackingDatabase.getString(c,6) == null ? null : new EventSource(TrackingDatabase.getString(c,6));
				r.resultTime = TrackingDatabase.getLong(c,7);
				r.lastUpdateTime = TrackingDatabase.getLong(c,8);
				r.clientId = TrackingDatabase.getString(c,9);
				r.enabled = TrackingDatabase.getBoolean(c,10);
				r.detail = TrackingDatabase.getString(c,11);
				r.subResult = NormeZoAdvancedListener.NormeZoEventSubResult.getById(TrackingDatabase.getInt(c,12));
				r.counter = TrackingDatabase.getLong(c,13);
				//related ids are stored comma separated
				try {
					// "5,9" splits into {5, 9}. A piece that is not a number, such as the one
					// piece from an empty string, throws; the catch then sets only relatedIds to
					// null and the row is still kept.
					String related = TrackingDatabase.getString(c, 14);
					if (related == null) {
						r.relatedIds = null;
					} else {
						String[] rel = related.split(",");
						if(rel != null && rel.length > 0) {
							long[] ns = new long[rel.length];
							for(int i = 0; i< rel.length; i++) {
								ns[i] = Long.valueOf(rel[i]);

							}
							r.relatedIds = ns;
						}
						else {
							r.relatedIds = null;
						}
					}
				} catch (Throwable error) {
					Logger.logError(error);
					r.relatedIds = null;
				}
				records[counter++] = r;
				c.moveToNext();
			}
		}
		return records;
	}

	private void setEnabled(final boolean en)
	{
		enabled = en;
	}

	final boolean isEnabled()
	{
		return enabled;
	}

	private void setCreatedTime(final long ctime)
	{
		createdTime = ctime;
	}

	private void setResult(final NormeZoAdvancedListener.NormeZoEventResult res)
	{
		result = res;
	}

	final long getSessionId()
	{
		return sessionId;
	}

	private void setSessionId(final long index)
	{
		sessionId = index;
	}

	final String getSessionKey()
	{
		return sessionKey;
	}

	private void setSessionKey(final String name)
	{
		sessionKey = name;
	}

	final long getResultTime()
	{
		return resultTime;
	}

	private void setResultTime(final long time)
	{
		resultTime = time;
	}

	final String getClientId()
	{
		return clientId;
	}

	private void setClientId(final String cid)
	{
		clientId = cid;
	}

	final String getDetail()
	{
		return detail;
	}

	private void setDetail(final String det)
	{
		detail = det;
	}

	final NormeZoAdvancedListener.NormeZoEventSubResult getSubResult()
	{
		return subResult;
	}

	private void setSubResult(final NormeZoAdvancedListener.NormeZoEventSubResult res)
	{
		subResult = res;
	}

	private void setLastUpdateTime(final long updateTime)
	{
		lastUpdateTime = updateTime;
	}

	final EventSource getData()
	{
		return data;
	}


	private void setData(final EventSource d)
	{
		data = d;
	}

	final NormeZoAdvancedListener.NormeZoEventTypes getType()
	{
		return type;
	}

	final long getCreatedTime() {return createdTime;}

	final NormeZoAdvancedListener.NormeZoEventResult getResult()
	{
		return result;
	}

	final long getLastUpdateTime() {return lastUpdateTime; }

	final long getCounter()
	{
		return counter;
	}

	private void setCounter(long counter)
	{
		this.counter = counter;
	}

	/**
	 * Returns the record's own array, so changes made by the caller alter this record.
	 */
	final long[] getRelatedIds()
	{
		return relatedIds;
	}

	private void setRelatedIds(long[] ids)
	{
		relatedIds = ids;
	}

}
