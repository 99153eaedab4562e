/*
 * Writes one loaded Java source to disk in a directory path built from its package components,
 * creating directories first and overwriting any existing file; it returns true.
 */
package kiv.command

import kiv.java.Javasource
import kiv.fileio.Directory
import kiv.gui.{file => guifile}
import kiv.printer.prettyprint
import kiv.util.string

trait JavacmdJavasource {this : Javasource =>
def java_export_source_file(base_dir : String) : Boolean =
{val packs = this.jsourcepackage
 // For a package List("a","b"), the directory becomes base_dir/a/b, and the file keeps the last
 // component of jsourcepath.
 val dir = string.concdir(base_dir, prettyprint.lformat("~{~A~^/~}", packs))
 guifile.mkdirhier(new Directory(dir))
 val file = string.file_name_nondirectory(this.jsourcepath)
 val fufi = string.concdir(dir, file) 
 guifile.overwrite_til_ok(this.jsourcesource, fufi)
 true}

}
