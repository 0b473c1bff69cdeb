/*
 * Offers static file helpers for picking an app storage directory, reading a text file into one
 * string, and creating or probing paths. readFileText first calls detectEncoding, which looks for
 * a UTF-16 or UTF-8 byte order mark and otherwise scans the bytes to choose between GBK and UTF-8,
 * then decodes the file line by line with that charset.
 */
package im.zego.roomkitcore.file

import android.content.Context
import android.os.Environment
import android.text.TextUtils

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader

object FileUtils {

    @JvmStatic
    fun getAppStorageDir(context: Context?): File? {
        // With no context only the system data directory is returned; otherwise candidates are
        // tried in order and the first non-null one wins, so external app storage is preferred
        // over internal storage.
        return if (context == null) {
            Environment.getDataDirectory()
        } else {
            context.getExternalFilesDir(null)
                ?: context.externalCacheDir
                ?: context.filesDir
                ?: context.cacheDir
        }
    }

    @JvmStatic
    fun readFileText(strFilePath: String): String {
        // Returned unchanged when the path names a directory.
        var content = ""
        //打开文件
        val file = File(strFilePath)
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (!file.isDirectory) {
            // Declared outside try so both catch blocks can close it; errors are printed and
            // whatever text was gathered so far is returned, which is empty if opening failed.
            var input: InputStream? = null
            try {
                input = FileInputStream(file)
                val buffreader = BufferedReader(InputStreamReader(input, detectEncoding(file)))
                var line: String?
                //分行读取
                while (buffreader.readLine().also { line = it } != null) {
                    // For a line with text, trimIndent strips the literal's shared margin, so the
                    // line is appended followed by one newline and the result ends with a newline.
                    content += """
                        $line
                        
                                            """.trimIndent()
                }
                input.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                input?.close()
            } catch (e: Exception) {
                e.printStackTrace()
                input?.close()
            }
        }
        return content
    }

    // 检测文件编码格式
    private fun detectEncoding(file: File): String {
        // Stays GBK when there is no byte order mark and no three-byte UTF-8 sequence, when the
        // file is empty, and when reading fails first.
        var encoding = "GBK"
        try {
            //判断文件格式
            val inputStream = BufferedInputStream(FileInputStream(file))
            val head = ByteArray(3)
            inputStream.mark(0)
            val flag = inputStream.read(head, 0, 3)
            if (flag == -1) {
                inputStream.close()
                return encoding
            }

            //文件前两个字节采用unicode编码
            //指定流中将用来标记位置的读取限制，流在标记后最多允许读取这么多字节数。
            if (head[0] == 0xff.toByte() && head[1] == 0xfe.toByte()) encoding =
                "UTF-16LE" else if (head[0] == 0xfe.toByte() && head[1] == 0xff.toByte()) encoding =
                "UTF-16BE" else if (head[0] == 0xef.toByte() && head[1] == 0xbb.toByte() && head[2] == 0xbf.toByte()) encoding =
                "UTF-8"
            // Rewinds so the scan below starts again at the file's first byte.
            inputStream.reset()
            if (encoding == "GBK") {
                //无格式采用GBK编码
                var loc = 0
                var readCount = 0
                // ASCII bytes are skipped; a byte of 0xf0 or more or a stray 0x80–0xbf byte stops
                // with GBK; a 0xc0–0xdf lead plus one continuation byte lets the scan go on; only
                // a 0xe0–0xef lead plus two continuation bytes picks UTF-8. Example: E4 B8 AD
                // gives UTF-8, while C3 A9 then end of file stays GBK.
                while ((inputStream.read().also { loc = it }) != -1) {
                    readCount++
                    if (loc >= 0xf0) break
                    if (loc in 0x80..0xbf) break
                    if (loc in 0xc0..0xdf) {
                        // next byte must be a continuation byte
                        loc = inputStream.read()
                        if (loc !in 0x80..0xbf) break
                    } else if (loc in 0xe0..0xef) {
                        // next two bytes should also start with 10
                        loc = inputStream.read()
                        if (loc !in 0x80..0xbf) break
                        loc = inputStream.read()
                        if (loc !in 0x80..0xbf) break
                        encoding = "UTF-8"
                        break
                    }
                }
                println(readCount.toString() + " " + Integer.toHexString(loc))
            }
            inputStream.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return encoding
    }

    /**
     * Ensure a dir exist or create one if not exists.
     *
     * @param dir path of dir to ensure exists
     */
    @JvmStatic
    fun ensureDirExists(dir: String?) {
        // A null or empty path is ignored; otherwise the File overload creates the directory along
        // with any missing parents.
        if (TextUtils.isEmpty(dir)) {
            return
        }
        ensureDirExists(File(dir!!))
    }

    /**
     * Ensure a dir exist or create one if not exists.
     *
     * @param dir dir to ensure exists
     */
    @JvmStatic
    fun ensureDirExists(dir: File) {
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    @JvmStatic
    fun fileExists(path: String?):Boolean {
        // A null or empty path counts as not existing.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        return File(path!!).exists()
    }
}
