/*
 * Groups static file helpers that @JvmStatic exposes to both Kotlin and Java: reading text files
 * with a sniffed charset, mapping file names to ZegoFileType by extension, picking app storage
 * directories with fallbacks, formatting byte counts, copying assets, extracting zip archives and
 * computing MD5 hex digests. readTxtFile depends on getCharset, which opens the file a second time
 * to inspect its leading bytes, and getFileType depends on getExtensionName. unZipFile resolves
 * each file entry through getRealFileName and checks every resolved path against the destination
 * folder before writing. No state is shared between calls, and md5HashCode(InputStream) closes the
 * stream it is given.
 */
package im.zego.roomkit.utils

import android.content.Context
import android.os.Environment

import im.zego.roomkitcore.clouddisk.ZegoFileType

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile

object FileUtils {

    @JvmStatic
    fun readTxtFile(filePath: String): String {
        // 打开文件
        val file = File(filePath)
        // Stays empty for a directory; if reading fails partway, the text gathered so far is
        // returned.
        var content = ""

        // 如果path是传递过来的参数，可以做一个非目录的判断
        if (!file.isDirectory) {
            // Created outside the try, so a missing or unreadable file throws
            // FileNotFoundException to the caller instead of being caught below.
            val inputStream: InputStream = FileInputStream(file)
            try {
                // getCharset opens the file separately and returns GBK, UTF-16LE, UTF-16BE or
                // UTF-8 for this reader.
                val isr = InputStreamReader(inputStream, getCharset(file))
                val br = BufferedReader(isr)
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    line?.let {
                        // trimIndent drops the raw string's blank first and last lines and the
                        // common indent, so a non-blank line is appended without its leading
                        // whitespace and followed by a newline; e.g. "  ab" adds "ab\n".
                        content += """
                            $it
                            
                        """.trimIndent()
                    }
                }
                inputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
                inputStream.close()
            }
        }

        return content
    }

    @JvmStatic
    fun getFileType(fileName: String?): ZegoFileType {
        // Unrecognised extensions and a null name stay UNKNOWN; matching ignores case, e.g.
        // "Slide.PPTX" gives PPT.
        var fileType = ZegoFileType.UNKNOWN
        // A name without a usable dot comes back whole, so a file named just "md" or "c" still
        // maps to TXT.
        val ext = getExtensionName(fileName)
        if (ext != null) {
            when (ext.lowercase(Locale.ROOT)) {
                "doc", "docx" -> fileType = ZegoFileType.DOC
                "xls", "xlsx" -> fileType = ZegoFileType.ELS
                "ppt", "pptx" -> fileType = ZegoFileType.PPT
                "pdf" -> fileType = ZegoFileType.PDF
                "bmp", "jpg", "jpeg", "png" -> fileType = ZegoFileType.IMG
                "txt", "c", "h", "js", "xml", "py", "cpp", "hpp", "md" -> fileType = ZegoFileType.TXT
            }
        }
        return fileType
    }

    @JvmStatic
    fun getDataBaseFile(context: Context?): File? {
        var targetFile: File? = null
        // Without a context, only the system data directory can be returned.
        if (context == null) {
            targetFile = Environment.getDataDirectory()
        } else {
            // Tries external files, external cache, internal files and internal cache in that
            // order, keeping the first non-null directory.
            targetFile = context.getExternalFilesDir(null)
            if (targetFile == null) {
                targetFile = context.externalCacheDir
            }
            if (targetFile == null) {
                targetFile = context.filesDir
            }
            if (targetFile == null) {
                targetFile = context.cacheDir
            }
        }
        return targetFile
    }

    @JvmStatic
    fun getDataCacheFile(context: Context?): File? {
        var targetFile: File? = null
        if (context == null) {
            targetFile = Environment.getDataDirectory()
        } else {
            // Prefers the external cache and falls back to the internal cache when it is null.
            targetFile = context.externalCacheDir
            if (targetFile == null) {
                targetFile = context.cacheDir
            }
        }
        return targetFile
    }

    /**
     * @param fileSize 文件字节大小
     * @return xx KB, xx MB, xx GB
     */
    @JvmStatic
    fun formatFileSize(fileSize: Long): String? {
        // DecimalFormat follows the default locale, so the decimal separator can be a comma.
        val df = DecimalFormat("#0.00")
        val sizeKB = 1024
        val sizeMB = sizeKB * 1024
        val sizeGB = sizeMB * 1024
        // Exactly zero short-circuits; any other value below 1 MiB, negatives included, is shown
        // in KB. For example, 1536 gives 1.50KB and 5242880 gives 5.00MB.
        if (fileSize == 0L) {
            return "0.00KB"
        } else if (fileSize < sizeMB) {
            return df.format(fileSize / sizeKB.toDouble()) + "KB"
        } else if (fileSize < sizeGB) {
            return df.format(fileSize / sizeMB.toDouble()) + "MB"
        } else {
            return df.format(fileSize / sizeGB.toDouble()) + "GB"
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyAssetsFileToSD(context: Context?, srcFileName: String, destFilePath: String) {
        // context!! throws NullPointerException for a null context, and an existing destination
        // file is overwritten.
        context!!.assets.open(srcFileName).use { inputStream ->
            FileOutputStream(destFilePath).use { fos ->
                val buffer = ByteArray(1024)
                var byteCount = 0
                // The lambda assigns the read count and returns it, so copying stops when read
                // returns -1 at end of stream.
                while ({ byteCount = inputStream.read(buffer);byteCount }() > 0) {
                    fos.write(buffer, 0, byteCount)
                }
                fos.flush()
            }
        }
    }

    /**
     * 用于把src文件解压到dst中
     *
     * @param srcFile 必须是zip文件
     * @param destFolderPath 目标文件夹路径
     */
    @JvmStatic
    @Throws(IOException::class, ZipException::class)
    fun unZipFile(srcFile: File?, destFolderPath: String) {
        ZipFile(srcFile).use { tempZipFile ->
            val entries = tempZipFile.entries()
            val buffer = ByteArray(1024)
            // Ensures a trailing slash so entry names are appended as children of the destination
            // folder.
            val path = if (destFolderPath.endsWith("/")) destFolderPath else "$destFolderPath/"
            while (entries.hasMoreElements()) {
                val entry: ZipEntry = entries.nextElement()
                if (entry.isDirectory) {
                    // The entry name is re-decoded by taking its ISO-8859-1 bytes as GB2312 text.
                    // mkdir creates only the last directory level, and the check below throws for
                    // any folder that resolves outside the destination.
                    val folder = File(String(("$path${entry.name}").toByteArray(Charset.forName("8859_1")), Charset.forName("GB2312")))
                    folder.mkdir()
                    // 防止Zip攻击
                    if (!folder.canonicalPath.startsWith(File(destFolderPath).canonicalPath + File.separator)) {
                        // Aborts the whole extraction; entries already written are left on disk.
                        throw ZipException("Illegal name: $srcFile?.canonicalPath")
                    }
                    continue
                }
                // Builds the target path and creates any missing parent folders before the check
                // below runs.
                val file = getRealFileName(path, entry.name)
                // 防止Zip攻击：文件不得写到目标文件夹之外
                if (!file.canonicalPath.startsWith(File(destFolderPath).canonicalPath + File.separator)) {
                    // Comparing against the canonical destination plus a separator means a path
                    // such as dest/../x, or one inside a sibling folder named destX, fails the
                    // check.
                    throw ZipException("Illegal name: ${entry.name}")
                }
                // Each entry gets its own streams, closed by use, while the 1024-byte buffer is
                // reused across entries; an existing file is overwritten.
                BufferedOutputStream(FileOutputStream(file)).use { outputStream ->
                    val inputStream: InputStream = BufferedInputStream(tempZipFile.getInputStream(entry))
                    inputStream.use {
                        var count: Int
                        while (inputStream.read(buffer, 0, 1024).also { count = it } != -1) {
                            outputStream.write(buffer, 0, count)
                        }
                    }
                }
            }
        }
    }

    private fun getRealFileName(baseDir: String, absFileName: String): File {
        // Entry names use "/" as the separator; e.g. "a/b/c.txt" creates baseDir/a/b if it is
        // missing and returns baseDir/a/b/c.txt.
        val dirs = absFileName.split("/").toTypedArray()
        var ret = File(baseDir)
        if (dirs.size > 1) {
            for (i in 0 until dirs.size - 1) {
                var subName = dirs[i]
                try {
                    // Each segment is re-decoded from its ISO-8859-1 bytes as GB2312, matching the
                    // folder handling in unZipFile.
                    subName = String(subName.toByteArray(Charset.forName("8859_1")), Charset.forName("GB2312"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                ret = File(ret, subName)
            }
            if (!ret.exists()) ret.mkdirs()
            var subName = dirs[dirs.size - 1]
            try {
                subName = String(subName.toByteArray(Charset.forName("8859_1")), Charset.forName("GB2312"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            ret = File(ret, subName)
            return ret
        }
        // A name without "/" is used as is, without the re-decoding applied to multi-part names.
        ret = File(baseDir, absFileName)
        return ret
    }

    /**
     * 计算文件的MD5值
     *
     * 不推荐使用，大文件比较耗时
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun md5HashCode(filePath: String): String {
        // A missing file throws FileNotFoundException here; the overload below closes the stream.
        val fis = FileInputStream(filePath)
        return md5HashCode(fis)
    }

    @JvmStatic
    fun md5HashCode(fis: InputStream): String {
        // Any failure returns "". This method closes the stream itself.
        return try {
            //拿到一个MD5转换器,如果想使用SHA-1或SHA-256，则传入SHA-1,SHA-256
            val md = MessageDigest.getInstance("MD5")

            //分多次将一个文件读入，对于大型文件而言，比较推荐这种方式，占用内存比较少。
            var length = -1
            val buffer = ByteArray(1024)
            fis.use {
                // Reads in 1024-byte chunks so memory use stays constant whatever the file size.
                length = fis.read(buffer, 0, 1024)
                while (length != -1) {
                    md.update(buffer, 0, length)
                    length = fis.read(buffer, 0, 1024)
                }
            }

            //转换并返回包含16个元素字节数组,返回数值范围为-128到127
            val md5Bytes = md.digest()
            // Signum 1 makes the digest a non-negative number. toString(16) adds no leading zeros,
            // so a digest starting with a zero nibble yields fewer than 32 hex characters.
            val bigInt = BigInteger(1, md5Bytes)
            bigInt.toString(16)
        } catch (e1: Exception) {
            e1.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getExtensionName(filename: String?): String? {
        // null comes back as null and an empty name as empty. Otherwise it returns the text after
        // the last dot, e.g. "a.tar.gz" gives "gz", or the whole name when there is no dot or the
        // name ends with one, e.g. "name." stays "name.".
        var ret: String? = filename
        if (filename != null && filename.isNotEmpty()) {
            val dot = filename.lastIndexOf('.')
            ret = if (dot > -1 && dot < filename.length - 1) {
                filename.substring(dot + 1)
            } else {
                filename
            }
        }
        return ret
    }

    /*
     * 判断文件的编码格式
     * @param file :file
     * @return 文件编码格式
     */
    @JvmStatic
    private fun getCharset(file: File): String {
        // GBK is the default, returned for empty files and for input with neither a BOM nor UTF-8
        // evidence; it is also kept when reading fails.
        var charset = "GBK"
        var first3Bytes = ByteArray(3)
        var bis: BufferedInputStream? = null
        try {
            var checked = false
            bis = BufferedInputStream(FileInputStream(file))
            var loc = 0
            bis.mark(0)
            // Fewer than 3 bytes leave zeros in the rest of the array, so a file shorter than
            // three bytes cannot match the UTF-8 BOM.
            var read = bis.read(first3Bytes, 0, 3)
            if (read == -1) return charset // 文件编码为 ANSI
            when {
                first3Bytes[0] == 0xFF.toByte() && first3Bytes[1] == 0xFE.toByte() -> {
                    charset = "UTF-16LE" // 文件编码为 Unicode
                    checked = true
                }
                first3Bytes[0] == 0xFE.toByte() && first3Bytes[1] == 0xFF.toByte() -> {
                    charset = "UTF-16BE" // 文件编码为 Unicode big endian
                    checked = true
                }
                first3Bytes[0] == 0xEF.toByte() && first3Bytes[1] == 0xBB.toByte() && first3Bytes[2] == 0xBF.toByte() -> {
                    charset = "UTF-8" // 文件编码为 UTF-8
                    checked = true
                }
            }
            // Rewinds to the marked start so the scan below sees the file from its first byte.
            bis.reset()
            if (!checked) {
                // Bytes below 0x80 are skipped. The scan stops at the first non-ASCII byte that
                // cannot start a sequence, at a two-byte lead whose follower is outside 0x80–0xBF,
                // or at the first lead byte in 0xE0–0xEF. Only a valid three-byte sequence such as
                // E4 B8 AD switches the result to UTF-8; two-byte sequences alone leave it GBK.
                while (bis.read().also { read = it } != -1) {
                    loc++
                    when {
                        read >= 0xF0 -> break
                        0x80 <= read && read <= 0xBF -> break
                        0xC0 <= read && read <= 0xDF -> {
                            read = bis.read()
                            if (0x80 <= read && read <= 0xBF) { // 双字节
                                //正常
                            } else {
                                break
                            }
                        }
                        0xE0 <= read && read <= 0xEF -> {
                            read = bis.read()
                            if (0x80 <= read && read <= 0xBF) {
                                read = bis.read()
                                if (0x80 <= read && read <= 0xBF) {
                                    charset = "UTF-8"
                                    break
                                } else {
                                    break
                                }
                            } else {
                                break
                            }
                        }
                    }
                }
                // Prints the number of bytes scanned and the last value read, which is ffffffff
                // (-1) when the scan reached end of file.
                println(loc.toString() + " " + Integer.toHexString(read))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes the stream opened for sniffing, whether or not detection succeeded.
            bis?.close()
        }
        return charset
    }
}
