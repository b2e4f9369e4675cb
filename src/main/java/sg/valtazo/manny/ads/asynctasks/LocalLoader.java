/*
 * Runs app start-up work on a background thread. It fills the DatabaseManager singleton's alarm,
 * workout and zone lists, parses the zone catalogue, and makes sure the map tiles file exists on
 * external storage, copying the bundled asset if needed. The listener's onDone then runs on the
 * main thread. DatabaseManager.initialDB must have been called before execute, because the first
 * getInstance here builds the helper from that stored context.
 */
package sg.valtazo.manny.ads.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sg.valtazo.manny.ads.core.Constants;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;

public class LocalLoader extends AsyncTask<Void, Void, Boolean> {
    private CommonInterfaces.DataLoaderListener callback;
    private Context context;


    public LocalLoader(Context context, CommonInterfaces.DataLoaderListener callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {


        startMainView();
        try {
            // Adds a one-second pause after loading; an interrupt only cuts the pause short, and
            // the task still returns true.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        callback.onDone();
    }

    private void startMainView() {
        DatabaseManager.getInstance().loadDatabase();
        DatabaseManager.getInstance().setupZoneDb();
        setupEarthDB();
    }

    private void setupEarthDB() {
        File rootFolder = new File(Constants.ROOT_FOLDER);
        if (!rootFolder.exists()) {
            // mkdir creates only this last folder, so the external storage directory above it must
            // already exist; the result is not checked.
            rootFolder.mkdir();
        }

        File file = new File(Constants.NAMEDB);
        // Copies the bundled asset only once; a copy that failed midway was removed.
        if (!file.exists()) {
            try {
                createFileFromInputStream(context.getAssets().open("db/geography-class_medres.mbtiles"));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void createFileFromInputStream(InputStream inputStream){
        File f = new File(Constants.NAMEDB);
        try {
            OutputStream outputStream = new FileOutputStream(f);
            byte buffer[] = new byte[1024];
            int length = 0;
            // Copies in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024 and 452
            // bytes, and the loop ends when read returns -1 at end of stream.
            while((length=inputStream.read(buffer)) > 0) {
                outputStream.write(buffer,0,length);
            }
            //Close the streams
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            // A partial copy is removed, so the next start copies the asset again.
            f.delete();
        }
    }
}
