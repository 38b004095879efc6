import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class ScoreStore {
	
	private RecordStore DLBetterRMS;

	private boolean DLBetterRMSLoaded = false;

	private String DLBetterRMScache;

	int DLBetterRMSname;

	private ScoreStore(Merel merel, int dlbetterRMSname)
	{
		DLBetterRMSname = dlbetterRMSname;
	}
	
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
				byte[] s = baos.toByteArray();
				dos.close();
				DLBetterRMS.addRecord(s, 0, s.length);
				DLBetterRMScache = defaultText;
			}
			catch(IOException ioe)
			{
				System.out.println(ioe);
				throw new RecordStoreException();
			}
		}
		catch(RecordStoreException recordstoreexception)
		{
			closeDLBetterRMS();
			System.out.println(recordstoreexception);
		}
	}

	private final void openDLBetterRMS()
	{
		try
		{
			DLBetterRMS = RecordStore.openRecordStore("DeathCampanp" + DLBetterRMSname, true);
			if (DLBetterRMSLoaded)
				return;
			if(DLBetterRMS.getNumRecords() == 0)
				initRecord();
			else
			{
				byte abyte0[];
				if((abyte0 = DLBetterRMS.getRecord(1)) != null)
				{
					try
					{
						ByteArrayInputStream bais;
						DataInputStream dis = new DataInputStream((bais = new ByteArrayInputStream(abyte0)));
						DLBetterRMScache = dis.readUTF();
						dis.close();
						if (DLBetterRMScache.equals(""))
						{
							DLBetterRMScache = "0";
							saveDLBetterRMS(DLBetterRMScache);
						}
					}
					catch(IOException ioe)
					{
						
					}
				}
			}
			DLBetterRMSLoaded = true;
		}
		catch(RecordStoreException recordstoreexception)
		{
			System.out.println(recordstoreexception);
		}
	}

	private final void closeDLBetterRMS()
	{
		if (DLBetterRMS != null)
		{
			try
			{
				DLBetterRMS.closeRecordStore();
			}
			catch(RecordStoreException ex)
			{
				
			}
			DLBetterRMS = null;
		}
	}

	private final void saveDLBetterRMS(String dlbetterrms)
	{
		try
		{
			byte abyte0[];
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos;
				(dos = new DataOutputStream(baos)).writeUTF(dlbetterrms);
				abyte0 = baos.toByteArray();
				dos.close();
			}
			catch(IOException ioe)
			{
				throw new RecordStoreException();
			}
			if(DLBetterRMS == null)
			{
				openDLBetterRMS();
				try
				{
					DLBetterRMS.setRecord(1, abyte0, 0, abyte0.length);
				}
				finally
				{
					closeDLBetterRMS();
				}
			}
			else
			{
				DLBetterRMS.setRecord(1, abyte0, 0, abyte0.length);
			}
		}
		catch(RecordStoreException ex)
		{
			
		}
		DLBetterRMScache = dlbetterrms;
	}

	private final String getDLBetterRMS()
	{
		if(!DLBetterRMSLoaded)
		{
			openDLBetterRMS();
			closeDLBetterRMS();
		}
		return DLBetterRMScache;
	}

	ScoreStore(Merel merel, int i, ScoreStoreAccess scorestoreaccess)
	{
		this(merel, i);
	}

	static final String readValue(ScoreStore scorestore)
	{
		return scorestore.getDLBetterRMS();
	}

	static final void writeValue(ScoreStore scorestore, String s)
	{
		scorestore.saveDLBetterRMS(s);
	}
}
