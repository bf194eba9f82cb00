/*
 * Handles files in the app's folders on external storage: unpacking a zip into the app folder,
 * reading song entries from an XML file, clearing the app folder and writing an "update" file.
 * Unzip and import delete their source file after trying, whether or not reading worked, and
 * return whatever they managed to collect.
 */
package vn.com.telremex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import vn.com.telremex.params.Song;
import vn.com.telremex.setting.KaraokeSetting;

public class FileUtils {

    /**
     * Appended to the external storage root; it starts with a slash, so a plain string join gives
     * a full path.
     */
    protected static String STORAGE_PATH = "/Android/data/vn.com.telremex"
            + ".karaoke/files/";

    /**
     * Returns the paths of the files written, in zip order. Any exception ends the work silently,
     * keeping the paths gathered so far, including one whose write failed, and the zip at pathZip
     * is then deleted.
     */
    public static ArrayList<String> unzipFile(
            Context context,
            String pathZip) {
        ArrayList<String> filePath = new ArrayList<String>();

        try {
            String extDir = Environment.getExternalStorageDirectory()
                    .toString();

            File file = new File(extDir + STORAGE_PATH);
            String path = file.getAbsolutePath();
            if (!file.exists()) {
                file.mkdirs();
            }
            if (file.isDirectory()) {
                String basePath = file.getCanonicalPath();
                ZipFile zip = new ZipFile(pathZip);
                Enumeration<? extends ZipEntry> enums = zip.entries();
                while (enums.hasMoreElements()) {
                    ZipEntry entry = enums.nextElement();
                    String encodeString = new String(entry.getName().getBytes(
                            "UTF-8"), "UTF-8");
                    String outPath = new File(path, encodeString)
                            .getCanonicalPath();
                    // Canonical paths resolve "..", so an entry such as "../x" lands outside
                    // basePath and is skipped; directory entries are skipped too, since the next
                    // line makes folders on demand.
                    if (!outPath.startsWith(basePath + File.separator) || entry.isDirectory()) {
                        continue;
                    }
                    // Creates any subfolders the entry's name implies, e.g. "a/b/c.txt" makes a
                    // and a/b.
                    new File(outPath).getParentFile().mkdirs();

                    InputStream inputstream = zip.getInputStream(entry);
                    filePath.add(path + "/" + encodeString);
                    FileOutputStream output = new FileOutputStream(path + "/"
                            + encodeString);
                    byte[] buffer = new byte[1024];
                    // Copies in 1024-byte reads until read returns -1.
                    for (int l = 0;;) {
                        l = inputstream.read(buffer, 0, buffer.length);
                        if (l == -1)
                            break;
                        output.write(buffer, 0, l);
                    }
                    output.flush();
                    output.close();
                    inputstream.close();
                }
                zip.close();
            }
        } catch (Exception e) {
        }
        File f = new File(pathZip);
        f.delete();
        return filePath;
    }

    /**
     * Each "song" element, in document order, becomes one Song through Song.importNode; on any
     * exception the stack trace is printed and the songs read so far are returned. The XML file is
     * deleted afterwards either way.
     */
    public static ArrayList<Song>
            importSongsFromFile(Context context, String pathFileXML) {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            InputStream instream = new FileInputStream(pathFileXML);
            NodeList nodeSongs = XmlUtils.parse(instream).getElementsByTagName("song");
            instream.close();
            if (nodeSongs != null) {
                for (int i = 0; i < nodeSongs.getLength(); i++) {
                    Song s = new Song();
                    s.importNode((Element) nodeSongs.item(i));
                    songs.add(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File f = new File(pathFileXML);
        f.delete();
        return songs;
    }

    /**
     * Only direct children are deleted; File.delete fails on a non-empty subfolder, and then the
     * folder itself stays too.
     */
    public static void deleteAllFile() {
        String extDir = Environment.getExternalStorageDirectory().toString();
        File file = new File(extDir + STORAGE_PATH);
        if (file.exists()) {
            for (File child : file.listFiles()) {
                child.delete();
            }
            file.delete();
        }
    }

    /**
     * Overwrites the file named "update" under the external root plus
     * KaraokeSetting.xmlStoragePath, creating the folders first; text goes out in the platform's
     * default charset and I/O errors are only printed.
     */
    public static void writeFileUpdate(String value) {
        File externaDir = Environment.getExternalStorageDirectory();
        String extDir = externaDir.toString();
        File dir = new File(extDir + KaraokeSetting.xmlStoragePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(extDir + KaraokeSetting.xmlStoragePath,
                "update");
        try {
            OutputStream out = new FileOutputStream(file);
            PrintWriter writer = new PrintWriter(out);
            writer.write(value);
            writer.flush();
            out.close();
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
