/*
 * Keeps one string per slot in its own RMS record store, as a single UTF record with ID 1. Reads
 * go through loadValue, which opens and closes the store once and then serves the in-memory copy.
 * Writes serialize with writeUTF and overwrite record 1, opening and closing the store around the
 * write when it is not already open. A new or empty store is seeded with "0", and a stored empty
 * string is replaced by "0"; the static readValue and writeValue are the entry points.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class ScoreStore {
	
	private RecordStore recordStore;

	/**
	 * Once true, loadValue returns cachedValue without opening the store, and openStore only opens
	 * the store without rereading it.
	 */
	private boolean loaded = false;

	private String cachedValue;

	int slot;

	private ScoreStore(Merel merel, int slot)
	{
		this.slot = slot;
	}
	
	/**
	 * Adds the first record of an empty store, which RMS numbers 1, holding "0" as UTF. Any
	 * failure, including a serialization IOException rethrown as RecordStoreException, closes the
	 * store.
	 */
	private final void initRecord()
	{
		String defaultText = "0";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			try
			{
				dos.writeUTF(defaultText);
				byte[] record = baos.toByteArray();
				dos.close();
				recordStore.addRecord(record, 0, record.length);
				cachedValue = defaultText;
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
				throw new RecordStoreException();
			}
		}
		catch(RecordStoreException e)
		{
			closeStore();
			System.out.println(e);
		}
	}

	private final void openStore()
	{
		try
		{
			// The store name ends with the slot number, so each slot keeps a separate store; true
			// creates it if absent.
			recordStore = RecordStore.openRecordStore("DeathCampanp" + slot, true);
			// Already loaded: the store is left open for the caller (saveValue) and not reread.
			if (loaded)
				return;
			if(recordStore.getNumRecords() == 0)
				initRecord();
			else
			{
				byte[] record = recordStore.getRecord(1);
				if(record != null)
				{
					try
					{
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
						cachedValue = dis.readUTF();
						dis.close();
						// Empty stored text is normalised to "0"; saveValue writes it straight
						// into the still-open store.
						if (cachedValue.equals(""))
						{
							cachedValue = "0";
							saveValue(cachedValue);
						}
					}
					catch(IOException ioe)
					{
						
					}
				}
			}
			// Also reached when record 1 is null or unreadable, so such a store is not read again.
			loaded = true;
		}
		catch(RecordStoreException e)
		{
			System.out.println(e);
		}
	}

	/**
	 * Swallows close errors and always nulls the field, which saveValue uses to tell whether it
	 * must open the store itself.
	 */
	private final void closeStore()
	{
		if (recordStore != null)
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch(RecordStoreException ex)
			{
				
			}
			recordStore = null;
		}
	}

	private final void saveValue(String value)
	{
		try
		{
			byte[] record;
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeUTF(value);
				record = baos.toByteArray();
				dos.close();
			}
			catch(IOException ioe)
			{
				throw new RecordStoreException();
			}
			// Store closed: open it for this write only and close it again even if setRecord
			// throws; opening first seeds record 1 in a new store, so setRecord has a record to
			// replace.
			if(recordStore == null)
			{
				openStore();
				try
				{
					recordStore.setRecord(1, record, 0, record.length);
				}
				finally
				{
					closeStore();
				}
			}
			else
			{
				recordStore.setRecord(1, record, 0, record.length);
			}
		}
		catch(RecordStoreException ex)
		{
			
		}
		// The cache takes the new value even when storing failed.
		cachedValue = value;
	}

	/**
	 * Only the first call reaches storage; of two calls, the second returns the cached text
	 * without opening the store.
	 */
	private final String loadValue()
	{
		if(!loaded)
		{
			openStore();
			closeStore();
		}
		return cachedValue;
	}

	ScoreStore(Merel merel, int slot, ScoreStoreAccess access)
	{
		this(merel, slot);
	}

	static final String readValue(ScoreStore store)
	{
		return store.loadValue();
	}

	static final void writeValue(ScoreStore store, String value)
	{
		store.saveValue(value);
	}
}
