/*
 * String helpers for joining and splitting text, handling file and directory names, producing
 * name-validation messages, and generating fresh numbered names that avoid a list of taken names.
 * Splitting and searching treat positions as 1-based, with 0 meaning no match, as the substring
 * and string_position calls are used. The validators return an error message, or reach fail when
 * the name is acceptable, which is why check_specname chains them with orl. The recursive name
 * generators pass along a growing list of taken names, plus a prefix-to-next-counter association
 * in the new_names family, so names made earlier in a pass are not handed out again later in it.
 */
package kiv.util

import kiv.fileio._
import kiv.fileio.file.current_date
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._
import kiv.util.morestringfuns._
import stringfuns._

object string{
  
  /**
   * Builds n copies of ch from mk_list and joins them into one string.
   */
  def string_new_char(ch : String,n : Int) : String = 
    concat(mk_list(n,ch))

  def revconcat(x : List[String]) : String = {concat(x.reverse)}

  /**
   * Each element is followed by a newline, the last one included, so List("a","b") gives "a",
   * newline, "b", newline.
   */
  def mk_string[A](ll : List[A]) : String = ll match{
    case List() => ""
    case x1::r1 => lformat("~A~%~A",x1,mk_string(r1)) 
  }
  
  /**
   * Puts between only between neighbours: (a,b,c) becomes (a,between,b,between,c); an empty or
   * one-element list comes back unchanged.
   */
  def concat_between_h[A](between : A,strs : List[A]) : List[A] =
  if (strs.isEmpty)
    Nil
  else if (strs.tail.isEmpty)
    strs
  else
    new ::(strs.head,new ::(between,concat_between_h(between,strs.tail)))
  	
  def concat_between(between : String,strs : List[String]) : String = 
    concat(concat_between_h(between,strs))

  def concat_if(between : String,strs : List[String]) : String = 
    // Empty strings are dropped before joining, so they never cause two separators in a row.
    concat_between(between,remove("",strs))

  def concat_with_newline(strs : List[String]) : String = 
    concat_if(lformat("~%"),strs)

  def concat_with_2newlines(strs : List[String]) : String = 
    concat_if(lformat("~2%"),strs)

  /**
   * A one-character separator goes to split_string_at. Otherwise only the first separator
   * character stays as a piece boundary, and the rest of the separator remains at the front of the
   * following piece. For example, "a::b" on "::" gives "a" and "::b".
   */
  def split_string(str : String,where : String) : List[String] = 
  if ((1) == (where.length))
    split_string_at(str,where)
  else{
    val pos = string_position(where,str)
    if ((pos) == (0))
      List(str)
    else{
      val str1 = substring(str,1,pos - 1)
      val betstr = substring(str,pos,pos)
      val reststr = substring(str,1 + pos,str.length)
      val res = split_string(reststr,where)
      // If the recursive result already starts with a full separator, betstr becomes its own
      // element; otherwise it is glued onto the first piece.
      val res1 = (if (string_begins_with(res.head,where))
        new ::(betstr,res)
      else {
        lformat("~A~A",betstr,res.head)::res.tail
      })
      // An empty leading piece, as when str starts with the separator, is dropped instead of
      // returned as "".
      if (str1 == "") res1
      else new ::(str1 ,res1)
    }
  }    

  def split_string_omit(str : String,where : String) : List[String] = 
    if ((1) == (where.length))
      split_string_omit_at(str,where)
    else{
      val pos = string_position(where,str)
      if ((pos) == (0))
        List(str)
      else{
        val str1 = substring(str,1,pos - 1)
        // Cuts just before the match and continues after the single character at the match
        // position.
        new ::(str1, split_string_omit(substring(str,1 + pos,str.length),where))
      }
    } 
  
  
  def split_string_into_lines(str : String) : List[String] = 
    split_string_omit_at(str,lformat("~%"))

  def split_filename(file_name : String): (String,String) = {
    val res = split_string(file_name,"/")
    // The pieces from split_string can keep their "/" at the front, so the base name is
    // left-trimmed; the directory is the other pieces joined back together.
    val base = string_left_trim("/",res.last)
    if ((res.length) == 1 )
      ("" , base);
    else
      (concat(res.take(res.length - 1)) , base);
  }

  def file_name_directory(dir_file : String) : String = {
    val res = split_filename(dir_file)
    val dir = res._1
    if (dir!="")
      // A non-empty directory gets a trailing "/", so "d/f" yields "d/".
      lformat("~A/",dir);
    else
      dir;
  }

  def file_name_nondirectory(dir_file : String) : String = split_filename(dir_file)._2

  def file_name_ending(file_name : String) : String = split_string_at(file_name,".").last

  def string_count_substr(str : String ,where : String) : Int = {
    val pos = substring_position(where,str)
    if (pos==0)
      0;
    else
      // The search resumes after the whole match, so occurrences are counted without overlap:
      // "aaaa" with "aa" gives 2.
      1 + string_count_substr(substring(str,pos + where.length,str.length),where);
  }

  /**
   * Joins the parts of current_date() with "." between them.
   */
  def current_date_string() = lformat("~{~A~^.~}", current_date())

  /**
   * Index 0 is "a" and 25 is "z"; int_To_qhexh uses these as digits.
   */
  val character_list= List("a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z")

  /**
   * Writes no in base 26 with letters. Values below 26 give one letter. Otherwise the quotient is
   * converted first and then the remainder's letter is added: 26 gives "ba" and 27 gives "bb".
   */
  def int_To_qhexh(no : Int) : String = 
    if (no<26)
      character_list(no);
    else
      lformat("~A~A",int_To_qhexh(no / 26),character_list(no % 26));

  def int_To_qhex(no : Int,len : Int) : String = 
    if (no < 0 || len<1)
      breakany(lformat("int->qhex called with ~A and ~A (args must be >= 0 and > 0).",no,len));
    else
      // The format directive pads the letter string on the left with 'a' up to len characters;
      // negative numbers or len below 1 go to breakany before that.
      lformat("~v,1,0,'a@A",len,int_To_qhexh(no));

  def keep_only_letters(str : String) : String = 
    keep_chars(str,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")

  def remove_special_characters(str : String) : String  = 
    keep_chars(str,"-_+=0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")

  def legal_name(str : String) : Boolean = 
    (str)==""||(str)==remove_special_characters(str)   

  /**
   * Returns the first problem found as a message: empty name, a name already in all_names, or
   * illegal characters. A name that passes all checks reaches fail.
   */
  def check_name(str : String,all_names : List[String]) = 
    if (str == "")
      lformat("You can't use an empty string as a name.");
    else if (all_names.contains(str))
      lformat("The name ~A already exists.",str);
    else if (legal_name(str))
      fail;
    else
      lformat("The name #~A# (between # and #) contains illegal characters - ~%~\n                      legal characters are:~2%~\n                      -_+=0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ~2%",str)

  def check_specname(str : String,all_names : List[String]) = 
    // The second branch runs only when check_name reaches fail. It then rejects names that clash
    // with all_names once downcased, and the listed keyword tokens.
    orl( () => check_name(str,all_names),
        () => {
         val dstr = string_downcase(str)
         if (all_names.contains(dstr))
           lformat("The name ~A already exists if cases are ignored.~%~\n                           This is not possible for specification names.",str);
         else if (List("enrich","actualize","rename","instantiate","specification","parameter").contains(dstr))
           lformat("The name `~A' is a special token and cannot be used~%~\n                           as a specification name.",dstr);
         else 
           fail;
       });

  def remove_special_dir_characters(str : String) : String = 
    keep_chars(str,"-~?./\\_+=<>0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")

  def legal_dirname(str : String) : Boolean = 
    str==remove_special_dir_characters(str)

  def check_dirname(str : String) = 
    if (str == "")
      lformat("You can't use an empty string as a directory name.");
    else if (legal_dirname(str))
      fail;
    else
      lformat("The name #~A# (between # and #) contains illegal characters - ~%~\n                      legal characters are:~2%~\n                      -~~?./\\\\_+=<>0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ~2%",str);

  /**
   * Joins with exactly one "/": ("a","b") and ("a/","b") both give "a/b", and an empty first part
   * gives str2 alone.
   */
  def concdir(str1 : String,str2 : String) : String = {
    if (str1 == "")
      str2;
    else if (string_ends_with(str1,"/"))
      concat(List(str1 , str2));
    else
      concat(List(str1 , "/" ,  str2));
  }

  def dirfilename(dir : Directory): String = {
        string_right_trim("/",dir.truename);
  }

  def sanitize_java_name(x: String) =  {
     // "a/b.c" becomes "a_b_c".
     var y = replace_string("/","_",x);
     y = replace_string(".","_",y);
     y;
   }

  /**
   * Removes a "-digits" suffix only when there are at least two digits and something before the
   * dash: "lemma-12" gives "lemma", but "lemma-1" and "lemma-" stay unchanged.
   */
  def trim_lemmaname(s : String) : String = {
    val l = s.length
    val str1 = string_right_trim("0123456789",s);
    val l1 = str1.length
    if (l > l1+1 && l1>1 && "-"==substring(str1, l1, l1))
      substring(str1, 1, l1 - 1);
    else
      s;
  }
  
  /**
   * Pads numbers below 10 to two digits: ("x",3) gives "x03" and ("x",12) gives "x12".
   */
  def concat_prefix_zeronum(pref : String ,n : Int) = 
    concat(List(pref ,
                        if (n < 10)"0"
                        else "",
                        princ_num_to_string(n)))

  def concat_prefix_minus_zeronum(pref : String ,n : Int) = 
    concat(List(pref , "-" , 
   if (n < 10)"0"
   else "",
               princ_num_to_string(n)))

  /**
   * Tries prefix01, prefix02 and so on, and returns the first candidate not in ex_names.
   */
  def new_name_h(no : Int,prefix : String,ex_names :List[String])  : String= {
    val name1 = concat_prefix_zeronum(prefix,no)
    if (!ex_names.contains(name1))
      name1;
    else
      new_name_h(1 + no,prefix,ex_names);
  }

  def get_new_name(prefix : String,ex_names : List[String]) = new_name_h(1,prefix,ex_names)

  def new_name(prefix : String,ex_names : List[String]) = get_new_name(prefix,ex_names)

  /**
   * After a hit, the new name joins ex_names and ex_pas records no+1 for pref, so the next search
   * with the same prefix starts past it.
   */
  def new_names_hh(no : Int,pref : String,ex_names : List[String],prefix : String,for_names : List[String],ex_pas : List[(String,Int)]) : List[String] = {
	val name1 = concat_prefix_zeronum(pref,no)
	if (!ex_names.contains(name1))
      new ::(name1,new_names_h(prefix,for_names,new ::(name1, ex_names),set_assoc(pref,no + 1, ex_pas)));
	else
      new_names_hh(1 + no,pref,ex_names,prefix,for_names,ex_pas);
  }

  def new_names_h(prefix : String,
		for_names : List[String],
		ex_names : List[String],
		ex_pas : List[(String,Int)]): List[String] = 
  // Each requested name is handled in order. An empty name is generated from prefix, a name
  // clashing with ex_names is renumbered as name-NN, and any other name is kept and marked taken.
  // For example, two empty names with prefix "x" and taken "x01" give "x02" and "x03".
  if (for_names.isEmpty)
    Nil; 
  else{
    val name = for_names.head
    val len = name.length
    if ((len) == (0))
      new_names_hh(orl( () => assocsnd(prefix,ex_pas), () => 1),prefix,ex_names,prefix,for_names.tail,ex_pas);
    else if (ex_names.contains(name)) {
      val rest = substring(name,len,len)
      // A name already ending in "-" is not given a second dash.
      val pref = (if ("-" == rest)
        name
      else
        concat(List(name, "-")))
      new_names_hh(orl( () => assocsnd(pref,ex_pas), () => 1),pref,ex_names,prefix,for_names.tail,ex_pas);
    }else
      new ::(name,new_names_h(prefix,for_names.tail,new ::(name, ex_names),ex_pas)); 
  }

  def new_names(prefix : String,for_names : List[String],ex_names : List[String]) = 
    // The shortcut paths apply only with at least two requested names and no taken names.
    // All-empty requests become prefix-NN, and all-identical requests become name-NN, both
    // numbered by mapcount. Mixed requests use new_names_h.
    if (!(for_names.length<2 || !ex_names.isEmpty)){
      if (for_names.forall( x => x == ""))
        mapcount( (no:Int,x:String) => concat_prefix_minus_zeronum(prefix,no),for_names);
      else if (for_names.isEmpty || !for_names.forall((x:String) => x == for_names.head))
        new_names_h(prefix,for_names,ex_names,List());
      else
        mapcount((no:Int,x:String) => concat_prefix_minus_zeronum(for_names.head,no),for_names);
    }
    else
      new_names_h(prefix,for_names,ex_names,List())

  def member_downcase(str : String,downstrs : List[String]) = 
    downstrs.contains(string_downcase(str))

  def new_udnames_hh(no : Int,
		   pref : String,
		   ex_downnames : List[String],
		   prefix : String,
		   for_names : List[String],
		   ex_pas : List[(String,Int)]): List[String] = {
    val name1 = concat_prefix_zeronum(pref,no)
    if (!member_downcase(name1, ex_downnames))
      new ::(name1,new_udnames_h(prefix,for_names,new ::(string_downcase(name1), ex_downnames),set_assoc(pref,no + 1, ex_pas)));
    else
      new_udnames_hh(1 + no,pref,ex_downnames,prefix,for_names,ex_pas);
  }

  // Same scheme as new_names_h, except that clashes are tested case-insensitively: taken names are
  // stored downcased and each candidate is downcased before the check.
  def new_udnames_h(prefix : String,
		  for_names : List[String],
		  ex_downnames : List[String],
		  ex_pas : List[(String,Int)]) : List[String] = 
  if (for_names.isEmpty)
    Nil; 
  else{
    val name = for_names.head
    val len = name.length
    if ((len) == (0))
      new_udnames_hh(orl( () => assocsnd(prefix,ex_pas), () => 1),prefix,ex_downnames,prefix,for_names.tail,ex_pas);
    else if (member_downcase(name, ex_downnames)) {
      val rest = substring(name,len,len)
      val pref = (if ("-" == rest)
        name
      else
        concat(List(name, "-")))
      new_udnames_hh(orl( () => assocsnd(pref,ex_pas), () => 1),pref,ex_downnames,prefix,for_names.tail,ex_pas);
    }else
      new ::(name,new_udnames_h(prefix,for_names.tail,new ::(string_downcase(name), ex_downnames),ex_pas)); 
  }

  def new_udnames(prefix : String,for_names : List[String],ex_names : List[String]) = 
    if (for_names.length<2 || !ex_names.isEmpty)
        new_udnames_h(prefix,for_names,ex_names.map((str:String) => string_downcase(str)),List());
    else{
      if (for_names.forall( x => x == ""))
        mapcount( (no:Int,x:String) => concat_prefix_minus_zeronum(prefix,no),for_names);
      else if (for_names.isEmpty || !for_names.forall((x:String) => x == for_names.head) )
        new_udnames_h(prefix,for_names,ex_names.map((str:String) => string_downcase(str)),List());
      else
        mapcount((no:Int,x:String) => concat_prefix_minus_zeronum(for_names.head,no),for_names);
    }

  // No zero padding here: the number is appended directly, starting at count. Prefix "x" with "x0"
  // and "x1" taken gives "x2".
  def new_varname[A](prefix:A,count : Int,ex_names : List[String]) : String = {
    var n = count
    while (ex_names.contains(lformat("~A~A",prefix,n)))
      n = 1 + n
    lformat("~A~A",prefix,n)
  }

  // Only names already taken are renamed, to name plus the first free number from 0; an empty
  // clashing name uses prefix instead. Every result is added to ex_names before the rest are
  // handled.
  def new_varnames(prefix : String,for_names :List[String],ex_names : List[String]): List[String] = 
  if (for_names.isEmpty)
    Nil;
  else if (ex_names.contains(for_names.head)){
    val nam = for_names.head
    val newvar = new_varname(if ((nam == ""))
      prefix
    else
      nam,0,ex_names)  
    new ::(newvar,new_varnames(prefix,for_names.tail,new ::(newvar, ex_names)))
  }else
  new ::(for_names.head,new_varnames(prefix,for_names.tail,new ::(for_names.head, ex_names))); 

  // Renames the first components case-insensitively with new_udnames and puts them back with the
  // other three components unchanged.
  def new_names_for_quad[A,B,C](prefix : String,quads : List[(String,A,B,C)],ex_names : List[String]) : List[(String,A,B,C)] = {
    // quads : (string*'a*'b*'c) list)
    val news = new_udnames(prefix, quads.map((q:(String,A,B,C)) => q._1), ex_names)
    mapcar2( (x:String,q:(String,A,B,C)) => (x,q._2,q._3,q._4), news, quads);
  }

  def lemname_get_prefix(old : String) : String = {
    // Strips trailing digits and then every trailing dash, so "lemma-12" gives "lemma".
    val et1 = string_right_trim("0123456789",old)
    string_right_trim("-",et1)
  }

  // Fills n slots from ok_names in order. Once ok_names runs out, the remaining slots get prefix1,
  // prefix2 and so on up to the number left, in ascending order. Extra ok_names beyond n are kept:
  // n=1 with ("a","b") returns ("a","b").
  def gobble_names_h[A](prefix:A,n : Int,ok_names : List[String]) : List[String] = 
    if ((n) == (0))
      ok_names;
    else if (ok_names.isEmpty)
      gobble_names_h(prefix,n - 1,Nil) ::: List(lformat("~A~A",prefix,n));
    else
      new ::(ok_names.head,gobble_names_h(prefix,n - 1,ok_names.tail)); 

  def gobble_names[A](prefix:A,n : Int,ok_names : List[String]) : List[String] = gobble_names_h(prefix,n,ok_names);
}
