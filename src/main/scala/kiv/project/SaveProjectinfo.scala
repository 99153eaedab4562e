/*
 * Edits one field of a project info record through a dialog and returns the result of the matching
 * setter. The number passed in picks the field, in the same order as the button list in
 * devinput_edit_project_properties_arg, which saves the record and reopens the menu. Numbers
 * outside 1 to 9 return this record unchanged.
 */
package kiv.project

import kiv.util.{listfct, primitive}


trait SaveProjectinfo{
    self : Projectinfo =>

/* 
   |   1:  project name    
   |   2:  user name  
   |   3:  user home directory
   |   4:  creation date
   |   5:  project comment
   |   6:  delete from used by list
   |   7:  delete from uses list
   |   8:  add to used by list
   |   9:  add to uses list
 */

    def edit_projectinfo_one(num: Int): Projectinfo = {

    import kiv.gui.outputfunctions._
    // edits one part of project info, returns new project info
    
    import kiv.gui.dialog_fct._
 
    // Cases 1 to 5 each read one free-text string and store it as the chosen field.
    if (1 == num) {
      // first case: change project name.
      val new_name = read_any_string("Enter the new project name", List())
      input_ok()
      setProjectinfoname(new_name)
    }
    else if(2 == num)
    {
      val new_name = read_any_string("Enter the new user name", List())
      input_ok()
      setProjectinfouser(new_name)
    }
    else if(3 == num)
    {
      val new_name = read_any_string("Enter the new user home directory", List())
      input_ok()
       setProjectinfouserhome(new_name)
    }
    else if(4 == num)
    {
      val new_name = read_any_string("Enter the new creation date", List())
      input_ok()
      setProjectinfodate(new_name)
    }
    else if(5 == num)
    {
      val new_name = read_any_string("Enter the new project comment", List())
      input_ok()
       setProjectinfocomment(new_name)
    }
    else if(6 == num)
    {
      val old_users = projectusedby
      // The user picks entries from the current used by list, and dels._1 holds those picks, which
      // are then removed from the list.
      val dels = print_multichoice_list("Delete which entries?", old_users)
      val new_users = listfct.remove_elements(dels._1, old_users)
       setProjectusedby(new_users)
    }
    else if(7 == num)
    {
      val old_users = projectuses
      val dels = print_multichoice_list("Delete which entries?", old_users)
      val new_users = listfct.remove_elements(dels._1, old_users)
      setProjectuses(new_users)
    }

    else if(8 == num)
    {
      val old_users =  projectusedby
      // Unlike the delete cases, the new entry is typed in freely instead of being chosen from the
      // current list.
      val adds = read_any_string("Add which entry to the used by list?", List())
      val new_users = primitive.adjoin(adds, old_users)
      input_ok()
      setProjectusedby(new_users)
    }

    else if(9 == num)
    {
      val old_users = projectuses
      val adds = read_any_string("Add which entry to the uses list?", List())
      val new_users = primitive.adjoin(adds, old_users)
      input_ok()
       setProjectuses(new_users)
    }
    else this

  }
}
