/*
 * Guesses a file's extension from its leading bytes, for either a filesystem path or an Android
 * content Uri. Each entry point opens a stream and turns the first ten bytes into a hex string
 * through getByteHeader. It looks that string up in the table built by fileTypeList10, first
 * exactly and then by a five-character prefix. If both miss, it opens a second stream, because
 * getByteHeader closes the one it reads, and looks up the hex of three bytes in the table from
 * fileTypeList0. Both tables are built as new maps on every call, so the object keeps no state
 * between calls, and an empty string means no match.
 */
package x.com.util

import android.net.Uri
import android.text.TextUtils
import java.io.File
import java.io.InputStream
import java.util.HashMap
import x.com.base.app.AppInit
import x.com.log.ViseLog

object U_FileType {

    /**
     * Returns an extension with its leading dot, in whatever case the matching table entry has,
     * for example ".png" or ".PDF". It returns "" when the file is missing, is shorter than 11
     * bytes, or matches no entry.
     */
    fun getFileType(path: String): String {
        val file = File(path)
        // Files under 11 bytes are rejected before any stream is opened, so a 10-byte file returns
        // "" even if its header would match an entry.
        return if (file.exists() && file.length() >= 11) {
            var input = U_stream.getInputStreamFromFile(path)
            // The !! throws a NullPointerException if the stream helper returns null. The exact
            // lookup below can only hit keys as long as this hex string, so the shorter entries in
            // the table are reached only through the prefix loop.
            val b10x = getByteHeader(input!!, 10)
            var type: String? = fileTypeList10()[b10x]
            ViseLog.e("${file.path}\n$type:$b10x")
            if (TextUtils.isEmpty(type)) {
                // The first five hex characters cover two and a half bytes. They must begin a key,
                // and the match is case-sensitive. HashMap iteration order is
                // unspecified, so when several keys start with the prefix, which one is taken is not
                // fixed.
                val keySearchPrefix = b10x.substring(0, 5)
                for (key in fileTypeList10().keys) {
                    if (key.startsWith(keySearchPrefix)) {
                        type = fileTypeList10()[key]
                        break
                    }
                }
            }
            // Reached when both ten-byte searches found nothing. getByteHeader has already closed
            // the first stream, so a fresh one is opened to read from byte zero again.
            if (TextUtils.isEmpty(type)) {
                input = U_stream.getInputStreamFromFile(path)
                val b3x = getByteHeader(input!!,3)
                // This is an exact lookup, so only keys as long as the hex of three bytes, such as
                // "FFD8FF" or "1F8B08", can be returned here. Longer keys like "504B0304" and the
                // two-byte "424D" never equal this string.
                type = fileTypeList0()[b3x]
            }
            // A missed map lookup yields null, which is turned into "" so callers always receive a
            // non-null String.
            if (type == null) "" else type
        } else {
            ""
        }
    }


    /**
     * Runs the same three-stage search as getFileType, but reads a content Uri resolved with the
     * application context from AppInit. There is no existence or minimum-length check before
     * reading.
     */
    fun getFileUriType(uri: Uri): String {
        // The !! throws a NullPointerException if the Uri cannot be opened and the helper returns
        // null.
        var input = U_stream.getInputStreamFromURI(AppInit.getAppContext(), uri)
        val b10x = getByteHeader(input!!, 10)
        var type: String? = fileTypeList10()[b10x]
        ViseLog.e("${uri}\n$type:$b10x")
        if (TextUtils.isEmpty(type)) {
            val keySearchPrefix = b10x.substring(0, 5)
            for (key in fileTypeList10().keys) {
                if (key.startsWith(keySearchPrefix)) {
                    type = fileTypeList10()[key]
                    break
                }
            }
        }
        if (TextUtils.isEmpty(type)) {
            // A second stream is needed because getByteHeader closed the first; opening the Uri
            // again restarts at its first byte.
            input = U_stream.getInputStreamFromURI(AppInit.getAppContext(), uri)
            val b3x = getByteHeader(input!!, 3)
            type = fileTypeList0()[b3x]
        }
        return if (type == null) "" else type
    }

    /** 读取文件头部的byte */
    fun getByteHeader(input: InputStream,size: Int): String {
        // Reads up to size bytes from the start of the stream, closes the stream on every path,
        // and returns the bytes as hex through U_string.Byte2HexString. It returns "" if the read
        // or the conversion throws.
        var s = ""
        try {
            val b = ByteArray(size)
            // A single read call may fill fewer slots than asked. The slots it leaves keep their
            // zero value, and the whole array is still passed to the converter.
            input.read(b, 0, b.size)
            // Closing the stream here is why both callers must reopen their source before the
            // three-byte fallback read.
            input.close()
            s = U_string.Byte2HexString(b)
        } catch (e: Throwable) {
            // on any read failure, close the stream and fall back to an empty header
            input.close()
        }
        return s
    }

    /**
     * Maps hex header prefixes to extensions and is rebuilt on each call. Long keys describe ten
     * bytes in lower-case hex, while most short keys use upper case. Lookups are case-sensitive,
     * so which group can match depends on the case the hex converter produces.
     */
    private fun fileTypeList10(): HashMap<String, String> {
        val fileTypeList = HashMap<String, String>()

        fileTypeList["ffd8ffe000104a464946"] = ".jpg" //JPEG (jpg)
        fileTypeList["89504e470d0a1a0a0000"] = ".png" //PNG (png)
        fileTypeList["47494638396126026f01"] = ".gif" //GIF (gif)
        fileTypeList["49492a00227105008037"] = ".tif" //TIFF (tif)
        fileTypeList["424d228c010000000000"] = ".bmp" //16色位图(bmp)
        fileTypeList["424d8240090000000000"] = ".bmp" //24位位图(bmp)
        fileTypeList["424d8e1b030000000000"] = ".bmp" //256色位图(bmp)
        fileTypeList["41433130313500000000"] = ".dwg" //CAD (dwg)
        fileTypeList["3c21444f435459504520"] = ".html" //HTML (html)
        fileTypeList["3c21646f637479706520"] = ".htm" //HTM (htm)
        fileTypeList["48544d4c207b0d0a0942"] = ".css" //css
        fileTypeList["696b2e71623d696b2e71"] = ".js" //js
        fileTypeList["7b5c727466315c616e73"] = ".rtf" //rtf
        fileTypeList["38425053000100000000"] = ".psd" //psd
        fileTypeList["46726f6d3a203d3f6762"] = ".eml" //email(thunderbird)
        // When a key is assigned more than once, the last assignment wins. This key is set here,
        // on the next line and again further down, so it ends up mapped to ".wps".
        fileTypeList["d0cf11e0a1b11ae10000"] = ".doc" //doc excel ppt vsd
        fileTypeList["d0cf11e0a1b11ae10000"] = ".vsd" //word excel ppt vsd
        fileTypeList["524946464c9800005745"] = ".webp" //webp
        fileTypeList["00000018667479706865"] = ".heic" //heic
        fileTypeList["5374616E64617264204A"] = ".mdb" //MS Access (mdb)
        fileTypeList["252150532D41646F6265"] = ".ps"
        fileTypeList["255044462d312e350d0a"] = ".pdf" //Adobe Acrobat (pdf)
        fileTypeList["2e524d46000000120001"] = ".rmvb" //rmvb/rm相同
        fileTypeList["464c5601050000000900"] = ".flv" //flv与f4v相同
        fileTypeList["00000020667479706d70"] = ".mp4"
        fileTypeList["49443303000000002176"] = ".mp3"
        fileTypeList["000001ba210001000180"] = ".mpg"
        fileTypeList["3026b2758e66cf11a6d9"] = ".wmv" //wmv与asf相同
        fileTypeList["52494646e27807005741"] = ".wav" //Wave (wav)
        fileTypeList["52494646d07d60074156"] = ".avi"
        fileTypeList["4d546864000000060001"] = ".mid" //MIDI (mid)
        fileTypeList["504b0304140000000800"] = ".zip"
        fileTypeList["526172211a0700cf9073"] = ".rar"
        fileTypeList["235468697320636f6e66"] = ".ini"
        fileTypeList["504b03040a0000000000"] = ".jar"
        fileTypeList["4d5a9000030000000400"] = ".exe" //可执行文件
        fileTypeList["3c25402070616765206c"] = ".jsp" //jsp文件
        fileTypeList["4d616e69666573742d56"] = ".mf" //MF文件
        fileTypeList["3c3f786d6c2076657273"] = ".xml" //xml文件
        fileTypeList["494e5345525420494e54"] = ".sql" //sql文件
        fileTypeList["7061636b616765207765"] = ".java" //java文件
        fileTypeList["406563686f206f66660d"] = ".bat" //bat文件
        fileTypeList["1f8b0800000000000000"] = ".gz" //gz文件
        fileTypeList["6c6f67346a2e726f6f74"] = ".properties"
        fileTypeList["cafebabe0000002e0041"] = ".class"
        fileTypeList["49545346030000006000"] = ".chm"
        fileTypeList["04000000010000001300"] = ".mxp"
        fileTypeList["504b0304140006000800"] = ".docx" //docx文件
        fileTypeList["d0cf11e0a1b11ae10000"] = ".wps" //WPS文字wps、表格et、演示dps都是一样的
        fileTypeList["6431303a637265617465"] = ".torrent"

        // From here on the keys are shorter than ten bytes, so an exact lookup with a ten-byte
        // header never hits them. The prefix loop can, because it checks whether a key starts with
        // the header's first five hex characters. For example, a header whose hex begins "6D6F6"
        // matches "6D6F6F76" and gives ".mov".
        fileTypeList["6D6F6F76"] = ".mov" //Quicktime (mov)
        fileTypeList["FF575043"] = ".wpd" //WordPerfect (wpd)
        fileTypeList["CFAD12FEC5FD746F"] = ".dbx" //Outlook Express (dbx)
        fileTypeList["2142444E"] = ".pst" //Outlook (pst)
        fileTypeList["AC9EBD8F"] = ".qdf" //Quicken (qdf)
        fileTypeList["E3828596"] = ".pwl" //Windows 95/98Password (pwl)
        fileTypeList["2E7261FD"] = ".ram" //Real Audio (ram)
        fileTypeList["255044"] = ".PDF"
        fileTypeList["526563"] = ".EML"
        fileTypeList["D0CF11"] = ".PPT"
        fileTypeList["4D5AEE"] = ".COM"
        fileTypeList["E93B03"] = ".COM"
        // This key is assigned again further down for .dll, .OCX, .OLB, .IMM and finally .IME, so
        // the map holds ".IME" for it. In the same way "D0CF11" ends as ".max", "000100" as ".tst"
        // and "00FFFF" as ".SMD".
        fileTypeList["4D5A90"] = ".EXE"
        fileTypeList["424D3E"] = ".BMP"
        fileTypeList["49492A"] = ".TIF"
        fileTypeList["384250"] = ".PSD"
        fileTypeList["C5D0D3"] = ".EPS"
        fileTypeList["0A0501"] = ".PCS"
        fileTypeList["89504E"] = ".PNG"
        fileTypeList["060500"] = ".RAW"
        fileTypeList["000002"] = ".TGA"
        fileTypeList["60EA27"] = ".ARJ"
        fileTypeList["526172"] = ".RAR"
        fileTypeList["504B03"] = ".ZIP"
        fileTypeList["495363"] = ".CAB"
        fileTypeList["1F9D8C"] = ".Z"
        fileTypeList["524946"] = ".WAV"
        fileTypeList["435753"] = ".SWF"
        // The next line overwrites this entry, so "3026B2" ends as ".WMA". Likewise "3C3F78" below
        // ends as ".MSC", "526563" as ".PPC" and "000002" as ".TAG".
        fileTypeList["3026B2"] = ".WMV"
        fileTypeList["3026B2"] = ".WMA"
        fileTypeList["2E524D"] = ".RM"
        fileTypeList["00000F"] = ".MOV"
        fileTypeList["000077"] = ".MOV"
        fileTypeList["000001"] = ".MPA"
        fileTypeList["FFFB50"] = ".MP3"
        fileTypeList["234558"] = ".m3u"
        fileTypeList["3C2144"] = ".HTM"
        fileTypeList["FFFE3C"] = ".XSL"
        fileTypeList["3C3F78"] = ".XML"
        fileTypeList["3C3F78"] = ".MSC"
        fileTypeList["4C0000"] = ".LNK"
        fileTypeList["495453"] = ".CHM"
        fileTypeList["805343"] = ".scm"
        fileTypeList["D0CF11"] = ".XLS"
        fileTypeList["31BE00"] = ".WRI"
        fileTypeList["00FFFF"] = ".MDF"
        fileTypeList["4D4544"] = ".MDS"
        fileTypeList["5B436C"] = ".CCD"
        fileTypeList["00FFFF"] = ".IMG"
        fileTypeList["FFFFFF"] = ".SUB"
        fileTypeList["17A150"] = ".PCB"
        fileTypeList["2A5052"] = ".ECO"
        fileTypeList["526563"] = ".PPC"
        fileTypeList["000100"] = ".DDB"
        fileTypeList["42494C"] = ".LDB"
        fileTypeList["2A7665"] = ".SCH"
        fileTypeList["2A2420"] = ".LIB"
        fileTypeList["434841"] = ".FNT"
        fileTypeList["7B5C72"] = ".RTF"
        fileTypeList["7B5072"] = ".GTD"
        fileTypeList["234445"] = ".PRG"
        fileTypeList["000007"] = ".PJT"
        fileTypeList["202020"] = ".BAS"
        fileTypeList["000002"] = ".TAG"
        fileTypeList["4D5A90"] = ".dll"
        fileTypeList["4D5A90"] = ".OCX"
        fileTypeList["4D5A50"] = ".DPL"
        fileTypeList["3F5F03"] = ".HLP"
        fileTypeList["4D5A90"] = ".OLB"
        fileTypeList["4D5A90"] = ".IMM"
        fileTypeList["4D5A90"] = ".IME"
        fileTypeList["3F5F03"] = ".LHP"
        fileTypeList["C22020"] = ".NLS"
        fileTypeList["5B5769"] = ".CPX"
        fileTypeList["4D5A16"] = ".DRV"
        fileTypeList["5B4144"] = ".PBK"
        fileTypeList["24536F"] = ".PLL"
        fileTypeList["4E4553"] = ".NES"
        fileTypeList["87F53E"] = ".GBC"
        fileTypeList["00FFFF"] = ".SMD"
        fileTypeList["584245"] = ".XBE"
        fileTypeList["005001"] = ".XMV"//威速播放器视格文件
        fileTypeList["000100"] = ".TTF"//truetype字体
        fileTypeList["484802"] = ".PDG"//ssreder绿色高速浏览
        fileTypeList["000100"] = ".tst"//字库
        fileTypeList["414331"] = ".dwg"//AutoCAD图档
        fileTypeList["D0CF11"] = ".max"//3D MAX软件文件

        return fileTypeList
    }


    /**
     * Fallback table, used only after both ten-byte searches miss. It is also rebuilt on every
     * call and is searched only by exact match against the hex of three bytes.
     */
    private fun fileTypeList0(): HashMap<String, String> {
        val fileTypeList = HashMap<String, String>()

        fileTypeList["FFD8FF"] = ".jpg" //JPEG (jpg)
        fileTypeList["89504E47"] = ".gif" //GIF (gif)
        fileTypeList["49492A00"] = ".tif" //TIFF (tif)
        // This is a two-byte key, so its length never equals that of the three-byte header string
        // it is compared with.
        fileTypeList["424D"] = ".bmp" //Windows Bitmap (bmp)
        fileTypeList["41433130"] = ".dwg" //CAD (dwg)
        fileTypeList["38425053"] = ".psd" //Adobe Photoshop (psd)
        fileTypeList["7B5C727466"] = ".rtf" //Rich Text Format (rtf)
        fileTypeList["3C3F786D6C"] = ".xml" //XML (xml)
        fileTypeList["68746D6C3E"] = ".html" //HTML (html)
        fileTypeList["44656C69766572792D646174653A"] = ".eml" //Email [Outlook Express 6] (eml)
        fileTypeList["D0CF11E0"] = ".doc" //MS Excel (xls),Word文档 (doc),(VSD流程图)
        fileTypeList["5374616E64617264204A"] = ".mdb" //MS Access (mdb)
        fileTypeList["252150532D41646F6265"] = ".ps"
        fileTypeList["255044462D312E"] = ".pdf" //Adobe Acrobat (pdf)
        fileTypeList["504B0304"] = ".zip" //ZIP Archive (zip)
        fileTypeList["52617221"] = ".rar" //RAR Archive (rar)
        fileTypeList["57415645"] = ".wav" //Wave (wav)
        fileTypeList["41564920"] = ".avi" //AVI (avi)
        fileTypeList["2E524D46"] = ".rm" //Real Media (rm)
        fileTypeList["000001BA"] = ".mpg"
        fileTypeList["000001B3"] = ".mpg"
        fileTypeList["6D6F6F76"] = ".mov" //Quicktime (mov)
        fileTypeList["3026B2758E66CF11"] = ".asf" //Windows Media (asf)
        fileTypeList["4D546864"] = ".mid" //MIDI (mid)
        // One of the two three-byte keys in this table, and so one of the entries the fallback
        // lookup can actually return.
        fileTypeList["1F8B08"] = ".gz"

        return fileTypeList
    }

}
