/*
 * Downloads a file over HTTP into business.apk inside a zdbusiness folder on external storage,
 * reporting byte progress to a CustomProgressDialog, and returns the saved file. It returns null
 * when external storage is not mounted. Network and file errors propagate to the caller. It
 * performs blocking network I/O, so callers run it off the main thread.
 */
package com.quavonex.zdbmerchant.view.update;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {
    public static File getFileFromServer(String path, CustomProgressDialog pd)
            throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting is limited to 5000 ms. The content length used as the progress maximum is
            // -1 when the server does not send one.
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();

            File file;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                file = new File(Environment.getExternalStorageDirectory(), "zdbusiness");
            } else {
                file = new File("zdbusiness");
            }
            if (!file.exists()){
                file.mkdirs();
            }
                file = new File(file, "business.apk");
                // Any earlier copy is deleted first, and the result of the delete is only logged.
                if (file!=null && file.exists()){
                Log.e("mytag", "file.delete:" + file.delete());

            }
            BufferedInputStream bis = new BufferedInputStream(is);
            FileOutputStream fos = null;
            try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len ;
            int total=0;
            // Progress is the running byte total: reads of 1024, 1024 and 500 bytes report 1024,
            // 2048 and 2548.
            while((len =bis.read(buffer))!=-1){
                fos.write(buffer, 0, len);
                total+= len;
                //获取当前下载量
                pd.setProgress(total);
            }
            } finally {
                // The nested finally blocks close the output stream, the buffered input and the
                // connection in turn, and each one still runs if an earlier close throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    try {
                        bis.close();
                    } finally {
                        conn.disconnect();
                    }
                }
            }
            return file;
        }
        else{
            return null;

        }
    }
}
