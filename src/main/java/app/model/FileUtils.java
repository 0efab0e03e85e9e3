/*
 * Static helpers for files and assets. Most of them read the Context that init stores, so init
 * must run before anything else. The binary loaders read a whole asset or file into a direct
 * little-endian buffer and expose it as shorts, floats or bytes; the float readers throw on
 * failure, and their public wrappers turn that into null. The asset-copy and unzip routines stream
 * data to disk through copyStream and writeStreamToFile. sendDeviceInfo gathers device and
 * telephony details into JSON, zips it into the files directory and queues it for an S3 upload,
 * and DeleteOnCompleteListener removes the zip afterwards.
 */
package app.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferDBBase;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferDBUtil;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.fenriro.FenriroApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileUtils {

    /**
     * Returns the internal files directory of the stored context; sendDeviceInfo writes its zip
     * here.
     */
    public static File getAppFilesDir() {
        return appContext.getFilesDir();
    }

    private static final int SIZE_MB_10 = 1024 * 1024 * 10;
    /**
     * Capacity is counted in bytes, because sizeOf charges 4 bytes per float: the 10485760-byte
     * limit holds at most 2621440 floats across all entries before the least recently used entries
     * are evicted.
     */
    private static LruCache<String, float[]> floatCache = new LruCache<String, float[]>(SIZE_MB_10) {
        @Override
        protected final int sizeOf(String key, float[] value) {
            return value.length * 4;
        }
    };

    /**
     * Holds the application context rather than the one passed to init, so this static reference
     * does not keep an Activity alive; calling a helper that reads it before init throws
     * NullPointerException.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Opens a raw resource by id through the stored context; the caller owns the returned stream
     * and must close it.
     */
    public static InputStream openRawResource(int id) {
        return appContext.getResources().openRawResource(id);
    }

    /**
     * Reads a whole asset into a direct little-endian buffer and views it as two-byte shorts; an
     * odd trailing byte is left out, so 5 bytes give 2 shorts. Any failure becomes a
     * RuntimeException, unlike loadShortsFromFile, which returns null.
     */
    public static ShortBuffer loadShortsFromAsset(String fileName) {
        ShortBuffer data;
        try {
            InputStream inputStream = appContext.getAssets().open(fileName);
            byte[] fileData = readAllBytes(inputStream);
            inputStream.close();
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(fileData.length);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(fileData);
            // After put, the position sits at the end; rewinding to 0 makes the short view cover
            // the data instead of being empty.
            byteBuffer.rewind();
            data = byteBuffer.asShortBuffer();

        } catch (final Exception e) {
            new StringBuilder( " ERROR !!! ").append(e.getMessage());
            e.printStackTrace (); // so go look at logcat
            throw new RuntimeException("FLOAT Data reading error fileName = " + fileName);
        }
        return data;
    }

    /**
     * Stores the application context the other helpers read, so it must be called first.
     */
    public static void init(Context context) {
        context.getExternalFilesDir(null);
        appContext = context.getApplicationContext();
    }

    /**
     * Writes one stream into outDirName/outName, creating the parent folders it needs. The stream
     * is read to its end but not closed, so unzip can move on to the next entry. Any error is
     * printed and swallowed.
     */
    private static void writeStreamToFile(String outDirName,String outName,InputStream is) {
        OutputStream os = null;
        try {
            String basePath = new File(outDirName + File.separator).getCanonicalPath();
            // The trailing separator makes the prefix test exact: with base /data/x/, a target
            // /data/xy/f is not counted as inside /data/x.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // Canonical paths resolve .. segments, so an entry named ../y under /data/x becomes
            // /data/y, fails the prefix test and is not written.
            String targetPath = new File((outDirName + File.separator) + outName).getCanonicalPath();
            if (!targetPath.startsWith(basePath)) {
                return;
            }
            // mkdirs creates every missing level, so an entry needs no separate folder entries.
            if (outName.contains(File.separator)) {
                String newDirs = outName.substring(0,outName.lastIndexOf(File.separator) + 1);
                File dir = new File((outDirName + File.separator) + newDirs);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            os = new FileOutputStream((outDirName + File.separator) + outName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Last network country code read by sendDeviceInfo, used as the zip name prefix; it starts
     * empty and keeps its earlier value when no TelephonyManager is available.
     */
    private static String networkCountryIso = "";

    /**
     * Builds a JSON report of build, CPU, GPU and telephony details and stores it as the only
     * entry of an uncompressed zip in the files directory. It then registers and starts an S3
     * upload of that zip. When dual is set, dual-camera fields are added from error, where -1
     * means supported. Every exception is printed and swallowed, so callers cannot tell whether
     * the report was sent.
     */
    private static void sendDeviceInfo(boolean dual,int  error) {
        JSONObject deviceInfo = null;
        ZipOutputStream zip = null;
        try {
            deviceInfo = new JSONObject();
            deviceInfo.put("Version","3");
            deviceInfo.put("OS","Android "+ Build.VERSION.RELEASE + " ("+Build.VERSION.SDK_INT+")");
            deviceInfo.put("Model",Build.MODEL);
            deviceInfo.put("Brand",Build.BRAND);
            deviceInfo.put("Device",Build.DEVICE);
            deviceInfo.put("Manufacturer",Build.MANUFACTURER);
            deviceInfo.put("Hardware",Build.HARDWARE);
            deviceInfo.put("Board",Build.BOARD);
            // The stored counter defaults to 1 and is bumped before the report is built, so the
            // first report carries Launch 1, the next 2, and so on.
            int launch = PrefsHolder.prefs.getInt("launch",1);
            PrefsHolder.prefs.edit().putInt("launch",launch+1).apply();
            deviceInfo.put("Launch",launch);

            deviceInfo.put("ID",DeviceIdProvider.getDeviceId(appContext));
            StringBuilder cpuInfo = new StringBuilder();
            CpuInfo.appendCpuFreqs(cpuInfo);
            deviceInfo.put("Cores",new JSONArray(cpuInfo.toString()));
            deviceInfo.put("SOC",CpuInfo.getCpuName());
            deviceInfo.put("GPU",CpuInfo.getGpuName());
            // This lookup goes through AppContext.appContext rather than the field set by init, so
            // both must be initialized.
            TelephonyManager tm = (TelephonyManager)AppContext.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null) {
                networkCountryIso = tm.getNetworkCountryIso();
                // A null country code is written as an empty string, and the same guard applies to
                // the file name below.
                deviceInfo.put("Network_Country_Iso",networkCountryIso == null ? "" : networkCountryIso);
                deviceInfo.put("Network_SIM_Country_Iso",tm.getSimCountryIso());
                deviceInfo.put("Network_Operator",tm.getNetworkOperator());
                deviceInfo.put("Network_Is_Roaming",tm.isNetworkRoaming());
            }
            String [] abis = Build.SUPPORTED_ABIS;
            if(abis != null){
                JSONArray abisJson = new JSONArray();
                for(String abi : abis){
                    abisJson.put(abi);
                }
                deviceInfo.put("ABIs",abisJson);
            }
            if(dual) {
                try {
                    // With error -1 the report says dual camera is supported; any other value
                    // marks it unsupported and records that code.
                    deviceInfo.put("Dual_Cam_Supported",error == -1);
                    if(error != -1){
                        deviceInfo.put("Dual_Cam_Error",error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            new StringBuilder ("DEVICE INFO: ").append(deviceInfo.toString());
            byte [] devBuff = deviceInfo.toString().getBytes(Charset.defaultCharset());
            String zipFileName = (dual ? "dual" : "info") + System.currentTimeMillis()+".zip";
            // Example: a dual report with country code us is saved as US_dual followed by the
            // current millis and .zip in the files directory.
            String fullZipPath = appContext.getFilesDir() + File.separator + Objects.toString(networkCountryIso, "").toUpperCase()+"_"+zipFileName;
            FileOutputStream fos = new FileOutputStream(fullZipPath);
            zip = new ZipOutputStream(new BufferedOutputStream(fos));
            zip.setLevel(Deflater.NO_COMPRESSION);
            ZipEntry entry = new ZipEntry("deviceInfo.json");
            zip.putNextEntry(entry);
            zip.write(devBuff);
            // The zip is finished and closed here, so the file is complete before its length is
            // read for the size check and for bytes_total.
            zip.finish();
            zip.close();
            String uploadFolder = dual ? "/dual" : null;
            File zipFile = new File(fullZipPath);
            // The key is TechDemo/<zip name> for basic reports and TechDemo/dual/<zip name> for
            // dual ones.
            String key = new StringBuilder("TechDemo").append(uploadFolder == null ? "" : uploadFolder).append("/")
                    .append(zipFile.getName()).toString();
            TransferUtility transferUtility = FenriroApplication.getTransferUtility();
            if (transferUtility.defaultBucket == null) {
                throw new IllegalArgumentException("TransferUtility has not been configured with a default bucket. Please use the corresponding method that specifies bucket name or configure the default bucket name in construction of the object. See TransferUtility.builder().defaultBucket() or TransferUtility.builder().awsConfiguration()");
            }
            String bucket = transferUtility.defaultBucket;
            ObjectMetadata metadata = new ObjectMetadata();
            if (zipFile.isDirectory() || !zipFile.exists()) {
                throw new IllegalArgumentException("Invalid file: " + zipFile);
            }
            int transferId;
            // Files over 5242880 bytes (5 MiB) are split into multipart upload records instead of
            // a single row.
            if (zipFile.length() > 5242880L) {
                transferId = TransferUtility.createMultipartUploadRecords(bucket, key, zipFile, metadata);
            } else {
                // Smaller files are stored as a single, non-multipart transfer row
                TransferType type = TransferType.UPLOAD;
                // Inserts the transfer row directly into the transfer database, in WAITING state,
                // with bytes_current 0 and bytes_total set to the zip size.
                ContentValues values = new ContentValues();
                values.put("type", type.toString());
                values.put("state", TransferState.WAITING.toString());
                values.put("bucket_name", bucket);
                values.put("key", key);
                values.put("file", zipFile.getAbsolutePath());
                values.put("bytes_current", 0L);
                if (type.equals(TransferType.UPLOAD)) {
                    values.put("bytes_total", zipFile.length());
                }
                values.put("is_multipart", 0);
                values.put("part_num", 0);
                values.put("is_encrypted", 0);
                values.putAll(TransferDBUtil.generateContentValuesForObjectMetadata(metadata));
                TransferDBBase dbBase = TransferDBUtil.transferDBBase;
                Uri contentUri = dbBase.contentUri;
                // The content URI must match code 10 in the database's matcher; otherwise the
                // insert is refused with IllegalArgumentException.
                int match = dbBase.uriMatcher.match(contentUri);
                dbBase.ensureDatabaseOpen();
                if (match != 10) {
                    throw new IllegalArgumentException("Unknown URI: " + contentUri);
                }
                // The new row id becomes the transfer id by way of the path transfers/<id>: row 42
                // yields transfers/42 and then 42.
                transferId = Integer.parseInt(Uri.parse("transfers/"
                        + dbBase.database.insertOrThrow("awstransfer", null, values)).getLastPathSegment());
            }
            // Queues the stored row for upload; the observer then attaches
            // DeleteOnCompleteListener to this transfer id, so the zip is removed on completion or
            // error.
            transferUtility.submitTransferJob("add_transfer", transferId);
            new TransferObserver(transferId, transferUtility.dbUtil, bucket, key, zipFile)
                    .setTransferListener(new DeleteOnCompleteListener(zipFile));
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closes the zip again in case an exception struck before the explicit close above.
            if(zip != null){
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }


    }

    /**
     * Deletes depth-first, children before their parent, because a directory must be empty before
     * it can be deleted. The result reports only whether dir itself was removed, so any child left
     * behind makes it false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return dir.delete();
    }

    /**
     * Extracts every entry into the folder that holds the zip, e.g. /x/y/a.zip extracts into /x/y,
     * so zipPath must contain a separator. Entries under __MACOSX/ are skipped, and an IOException
     * is printed and ends the extraction.
     */
    public static void unzip(final String zipPath) {
        InputStream fis = null;
        ZipInputStream zipIs = null;
        try {
            fis = new FileInputStream(zipPath);
            zipIs = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry zEntry;
            while ((zEntry = zipIs.getNextEntry()) != null) {
                final String name = zEntry.getName();
                if(name.startsWith("__MACOSX/")){
                    continue;
                }
                // The shared ZipInputStream yields only the current entry's bytes until closeEntry
                // advances to the next entry.
                writeStreamToFile(zipPath.substring(0,zipPath.lastIndexOf(File.separator)),name,zipIs);
                zipIs.closeEntry();
            }
            zipIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies as into aos through buffers and closes both, which also closes the wrapped streams.
     * It returns true only when the copy reaches end of stream and both closes succeed. A read or
     * write IOException closes both and returns false; any other Throwable closes both and is
     * rethrown.
     */
    private static boolean copyStream(final InputStream as, final OutputStream aos) {
        boolean status = false;
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            int buffer;
            is = new BufferedInputStream(as);
            os = new BufferedOutputStream(aos);
            byte[] buf = new byte[1024 * 10];
            while ((buffer = is.read(buf)) >= 0) {
                os.write(buf, 0, buffer);
            }
            // status turns true only after the input closes cleanly, and a failed output close
            // below still forces false.
            try {
                is.close();
                status = true;
            } catch (IOException e) {
                e.getMessage();
            }
            try {
                os.close();
                return status;
            } catch (IOException e2) {
                e2.getMessage();
                return false;
            }
        } catch (IOException e3) {
            e3.getMessage();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e4) {
                    e4.getMessage();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e5) {
                    e5.getMessage();
                }
            }
            return status;
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e4) {
                    e4.getMessage();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e5) {
                    e5.getMessage();
                }
            }
            throw th;
        }
    }

    /**
     * Copies an asset folder tree into destFolder, recursing into subfolders; source "" means the
     * asset root. Returns false when source or a subfolder cannot be listed, or a copy or close
     * fails; the remaining files are still copied. A file that cannot be opened is skipped.
     */
    public static boolean copyAssetsDir(String source, File destFolder) {
        boolean status = true;
        AssetManager mAssetManager = AppContext.appContext.getAssets();
        String[] files = null;
        try {
            files = mAssetManager.list(source);
        } catch (IOException e2) {
            e2.getMessage();
        }
        // A failed listing leaves files null and returns false; a source with no entries gives an
        // empty array and returns true.
        if (files == null) {
            return false;
        }
        for (String file : files) {
            if(TextUtils.isEmpty(file)){
                continue;
            }
            InputStream in;
            OutputStream out;
            // Root entries keep their bare name and deeper ones become source/file; the open below
            // and the recursive call build the same path.
            String fname = source.isEmpty() ? file : (source + File.separator) + file;
            // A path counts as a folder only when it lists children, so an empty asset folder
            // takes the file branch.
            if (!isAssetDirectory(fname)) {
                in = null;
                out = null;
                try {
                    File destFile = new File(destFolder, file);
                    in = new BufferedInputStream(mAssetManager.open(source.isEmpty() ? file : (source + File.separator) + file));
                    out = new BufferedOutputStream(new FileOutputStream(destFile));
                    // copyStream has already closed both streams; the closes below repeat that.
                    if (!copyStream(in, out)) {
                        status = false;
                    }
                    try {
                        in.close();
                    } catch (IOException e3) {
                        e3.getMessage();
                        status = false;
                    }
                    try {
                        out.close();
                    } catch (IOException e4) {
                        e4.getMessage();
                        status = false;
                    }
                } catch (IOException e5) {
                    e5.getMessage();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e6) {
                            e6.getMessage();
                            status = false;
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e7) {
                            e7.getMessage();
                            status = false;
                        }
                    }
                } catch (Throwable th) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e8) {
                            e8.getMessage();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e9) {
                            e9.getMessage();
                        }
                    }
                    throw th;
                }
            } else {
                // Creates the matching destination folder and recurses into it; a failure anywhere
                // below also clears status at this level.
                File fileNFolder = new File(destFolder.getAbsolutePath(), file);
                fileNFolder.mkdir();
                if (!copyAssetsDir((source.isEmpty() ? "" : (source + File.separator)) + file, fileNFolder)) {
                    status = false;
                }
            }
        }
        return status;
    }

    /**
     * True when path lists at least one child; a listing error and an empty folder both read as
     * not a directory.
     */
    private static boolean isAssetDirectory(String path) {
        AssetManager mAssetManager = AppContext.appContext.getAssets();
        String[] list = null;
        try {
            list = mAssetManager.list(path);
        } catch (IOException e2) {
            e2.getMessage();
        }
        return list != null && list.length > 0;
    }

    /**
     * Resolves fileName against the external files directory unless the name already contains that
     * directory's absolute path, then decodes the file as little-endian floats. Every failure,
     * including a null external directory, becomes a RuntimeException.
     */
    private static float[] readExternalFloats(final String fileName) {
        float[] dat = null;
        InputStream stream;
        try {
            File f;
            if(fileName.contains(Objects.requireNonNull(appContext.getExternalFilesDir(null)).getAbsolutePath())){
                f = new File(fileName);
            }else{
                f = new File(appContext.getExternalFilesDir(null),fileName);
            }
            stream = new FileInputStream(f);
            byte[] fileData = readAllBytes(stream);
            stream.close();
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(fileData.length);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(fileData);
            byteBuffer.rewind();

            final FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
            // Only whole floats are kept: a 10-byte file yields 2 floats, and its last 2 bytes are
            // dropped.
            dat = new float[fileData.length / 4];

            floatBuffer.get(dat);
        } catch (Exception e) {
            throw new RuntimeException("FLOAT Data reading error fileName = " + fileName);
        }
        return dat;
    }

    /**
     * Same decoding as readExternalFloats, but from an asset path.
     */
    private static float[] readAssetFloats(final String fileName) {
        float[] dat = null;
        InputStream stream;
        try {
            stream = appContext.getAssets().open(fileName);
            byte[] fileData = readAllBytes(stream);
            stream.close();
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(fileData.length);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(fileData);
            byteBuffer.rewind();

            final FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
            dat = new float[fileData.length / 4];

            floatBuffer.get(dat);
        } catch (Exception e) {
            throw new RuntimeException("FLOAT Data reading error fileName = " + fileName);
        }
        return dat;
    }

    /**
     * Returns null instead of throwing when the file is missing or unreadable.
     */
    public static float[] loadExternalFloats(final String fileName) {
        try {
            return readExternalFloats(fileName);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * getExternalFilesDir can return null when shared storage is unavailable, and this then throws
     * NullPointerException.
     */
    public static String getExternalFilesPath() {
        return appContext.getExternalFilesDir(null).getPath();
    }

    /**
     * Returns null instead of throwing when the asset is missing or unreadable.
     */
    public static float[] loadAssetFloats(final String fileName) {
        try {
            return readAssetFloats(fileName);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Sends only while sent_dual is false. The flag is set right after the call even if sending
     * failed, because sendDeviceInfo swallows its errors.
     */
    public static void sendDualCamInfoOnce(int error) {
        if(!PrefsHolder.prefs.getBoolean("sent_dual",false)) {
            sendDeviceInfo(true,error);
            PrefsHolder.prefs.edit().putBoolean("sent_dual", true).apply();
        }
    }

    public static void sendBasicDeviceInfo() {
        // error is ignored here, because sendDeviceInfo reads it only when dual is true.
        sendDeviceInfo(false,0);
    }

    /**
     * Returns the file's lines trimmed, dropping blank lines and lines whose trimmed text starts
     * with //; e.g. "  a  " becomes "a". Any failure, including a missing file, returns null
     * rather than a partial list. Text is decoded with the default charset.
     */
    public static List<String> readLines(final String absolutePath) {
        final List<String> result = new LinkedList<>();
        try {
            final FileInputStream fis = new FileInputStream(absolutePath);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line.trim()) && !line.trim().startsWith("//")) {
                    result.add(line.trim());
                }
            }
            reader.close();
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Like loadShortsFromAsset, but reads a file path and returns null on failure instead of
     * throwing.
     */
    public static ShortBuffer loadShortsFromFile(String modelPath) {
        ShortBuffer data;
        try {
            FileInputStream inputStream = new FileInputStream(modelPath);
            byte[] fileData = readAllBytes(inputStream);
            inputStream.close();
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(fileData.length);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(fileData);
            byteBuffer.rewind();
            data = byteBuffer.asShortBuffer();
        } catch (final Exception e) {
            new StringBuilder( " ERROR !!! ")
                    .append(e.getMessage());
            e.printStackTrace (); // so go look at logcat
            data = null;
        }
        return data;
    }

    /**
     * Returns the file's bytes in a direct little-endian buffer positioned at 0, or null on
     * failure; the byte order only affects multi-byte reads from the buffer.
     */
    public static ByteBuffer loadBytesFromFile(String modelPath) {
        ByteBuffer byteBuffer = null;
        try {
            FileInputStream inputStream = new FileInputStream(modelPath);
            byte[] fileData = readAllBytes(inputStream);
            inputStream.close();
            byteBuffer = ByteBuffer.allocateDirect(fileData.length);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(fileData);
            byteBuffer.rewind();
        } catch (final Exception e) {
            new StringBuilder( " ERROR !!! ").append(e.getMessage());
            e.printStackTrace (); // so go look at logcat
            byteBuffer = null;
        }
        return byteBuffer;
    }

    /**
     * Searches the asset tree under modelDirectory depth-first for the first file whose name ends
     * in model, ignoring case; e.g. x.MODEL or mymodel matches. Subfolders are searched in listing
     * order. Returns null for an empty or unlisted folder, or when nothing matches.
     */
    public static String findModelPath(String modelDirectory) {
        // One trailing separator is removed so the prefix built below carries exactly one.
        if(modelDirectory.endsWith(File.separator)){
            modelDirectory = modelDirectory.substring(0,modelDirectory.length()-1);
        }
        String modelPath = null;
        final AssetManager mgr = appContext.getAssets();
        try {
            String created = modelDirectory.endsWith(File.separator) ? modelDirectory:modelDirectory+File.separator;
            final String[] list = mgr.list(modelDirectory);
            if (list != null && list.length > 0) {
                for (final String filePath : list) {
                    String fullPath = created+filePath;
                    // A subfolder with no match does not end the search; the loop goes on with its
                    // siblings.
                    if (isAssetDirectory(fullPath)) {
                        String searchInternal = findModelPath(fullPath);
                        if(searchInternal != null){
                            return searchInternal;
                        }
                        continue;
                    }
                    if(filePath.toLowerCase(Locale.ENGLISH).endsWith("model")){
                        modelPath = fullPath;
                        return modelPath;
                    }
                }
            } else {
                return null;
            }
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }
        return modelPath;
    }

    /**
     * Collects everything read until read stops returning data; the caller still owns the stream
     * and closes it.
     */
    private static byte[] readAllBytes(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 10];
        int length;
        while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
            stream.write(buffer, 0, length);
        }
        return stream.toByteArray();
    }


    /**
     * Copies each pair of asset path and destination path (relative to destDir), creating
     * destination folders first. It stops at the first failure and returns false, leaving files
     * already copied in place; an empty list returns true.
     */
    public static boolean copyAssetFiles(final List<Pair<String, String>> assetsToCopyPathPairs, final File destDir){
        final AssetManager mgr = AppContext.appContext.getAssets();
        for (Pair<String, String> pair : assetsToCopyPathPairs){
            final String assetPath = pair.first;
            final String destPath = pair.second;
            final String destinationDirPath = new File(destDir, destPath).getParent();
            new File(destinationDirPath).mkdirs();
            InputStream  in = null;
            OutputStream out = null;
            try {
                in  = new BufferedInputStream(mgr.open(assetPath));
                out = new BufferedOutputStream(new FileOutputStream(new File(destDir, destPath)));
                if (!copyStream(in, out)) {
                    return false;
                }
            } catch (final Exception e){
                return false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {}
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {}
                }
            }
        }
        return true;
    }
}
