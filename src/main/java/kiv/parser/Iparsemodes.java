/*
 * Declares the operations a parser implementation must supply for its grammar actions, as one flat
 * set of public void methods. Only six of them take an argument, a single String; the rest take
 * nothing and return nothing. So any value they build or use must pass through state that the
 * implementing object keeps between calls. The interface holds no state and fixes no order of
 * calls; what each call reads, builds or checks is decided wholly by the implementing class.
 */
package kiv.parser;

/**
 * Here comes a list of functions that are needed for the parser-actions.
 */
public interface Iparsemodes {
	/**
	 * Every implementing class must give a body for each member declared here. Adding a member
	 * therefore breaks each implementation until it supplies one, and removing or renaming a
	 * member breaks every caller that invokes it by name.
	 */
	public void add_ppresig();
	public void add_preimplsig();
	public void add_prerefinementsig();
	public void add_presig();
	public void append_1_2();
	public void bez_to_tybez();
	/**
	 * check_type and closelisp are the only members outside the push_ group that take an argument;
	 * the interface passes the String x on untouched, and its meaning rests with the
	 * implementation.
	 */
	public void check_type(String x);
	public void closelisp(String x);
	public void concat_two_strings();
	public void cons_1_2();
	public void convert_type();
	public void discard_second();
	public void install_gspec();
	public void javapreunit_to_javaunit();
	/**
	 * The list_ members differ only in the digit sequence of their names and share one empty
	 * signature, so the compiler cannot catch a call to the wrong variant; pick the name with care
	 * when wiring an action.
	 */
	public void list_1_2();
	public void list_1_2_3();
	public void list_1_2_3_4();
	public void list_1_2_3_4_5();
	public void list_1_2_3_4_5_6();
	public void list_1_2_3_4_5_6_7();
	public void list_1_2_3_4_5_6_7_8();
	public void list_1_2_3_4_6_5();
	public void list_1_2_3_5_4();
	public void list_1_2_3_6_4_5();
	public void list_1_2_4_3();
	public void list_1_2_4_3_5_6_7();
	public void list_1_2_4_5_6_7_8_9_10_11_3();
	public void list_1_2_4_5_6_7_8_9_10_3();
	public void list_1_2_5_3_4();
	public void list_1_3_2();
	public void list_1_3_2_5_4();
	public void list_1_3_4_2();
	public void list_1_3_4_2_5_6_7();
	public void list_1_3_4_5_6_2();
	/**
	 * list_2 and list_one sit beside the longer list_ variants; like the others they take no
	 * argument, so whatever they work on must come from state the implementing object already
	 * holds.
	 */
	public void list_2();
	public void list_2_1();
	public void list_2_1_3();
	public void list_2_1_3_4();
	public void list_2_1_3_5_4();
	public void list_2_1_4_3();
	public void list_2_3();
	public void list_2_3_1();
	public void list_2_3_1_4();
	public void list_2_3_1_5_4();
	public void list_2_3_4_1();
	public void list_2_3_4_5_1();
	public void list_2_3_4_5_6_1();
	public void list_3_1_2();
	public void list_3_1_4_2();
	public void list_3_2_1();
	public void list_4_1_2_3();
	public void list_4_6_1_2_3_5();
	public void list_6_1_2_3_4_5();
	public void list_one();
	public void load_aspec();
	/**
	 * make_numnat and mk_numnat are declared as two separate members, as are make_op and mk_op; an
	 * implementation must supply both of each pair, and the interface says nothing about whether
	 * they behave alike.
	 */
	public void make_numnat();
	public void make_op();
	public void makesym();
	/**
	 * The mk_ members form the largest group here. Each is void and takes no argument, so its
	 * effect can only be seen through the implementing object's own state, and tests of such an
	 * implementation must inspect that state rather than a return value.
	 */
	public void mk_abort();
	public void mk_abstractionc();
	public void mk_actualizedspec();
	public void mk_all();
	public void mk_alw();
	public void mk_anint();
	public void mk_annotation();
	public void mk_ap();
	public void mk_apar();
	public void	mk_asg();
	public void mk_astring();
	public void mk_asym();
	public void mk_atom();
	public void mk_await();
	public void mk_basicpspec();
	public void mk_basicspec();
	public void mk_bcall();
	public void mk_box();
	public void mk_break();
	public void mk_call();
	public void mk_casedarg();
	public void mk_cgen();
	public void mk_choose();
	public void mk_chop();
	public void mk_comp();
	public void mk_constdef();
	public void mk_crewritearg();
	public void mk_cutassert();
	public void mk_declaration();
	public void mk_dia();
	public void mk_dlmodule();
	public void mk_dprime();
	public void mk_dummystate();
	public void mk_enrichedspec();
	public void mk_eq();
	public void mk_ev();
	public void mk_exnames3substarg();
	public void mk_exnamessubstarg();
	public void mk_exprmv();
	public void mk_exprprog();
	public void mk_exrarg();
	public void mk_extdeclaration();
	public void mk_ex();
	public void mk_extquanttermlist();
	public void mk_f();
	public void mk_fctdef();
	public void mk_fl1();
	public void mk_fl3();
	public void mk_flmv();
	public void mk_fmaarg();
	public void mk_fmapos();
	public void mk_fmaposarg();
	public void mk_fmaposlistarg();
	public void mk_forall();
	public void mk_fpl();
	public void mk_fullchoose();
	public void mk_funtype();
	public void mk_genspec();
	public void mk_holmodule();
	public void mk_if();
	public void mk_implementation();
	public void mk_inblock();
	public void mk_infixap();
	public void mk_initstate();
	public void mk_instantiatedspec();
	public void mk_intsarg();
	public void mk_invassert();
	public void mk_iparl();
	public void mk_iparlb();
	public void mk_ipar();
	public void mk_iparr();
	public void mk_iparrb();
	public void mk_isexpr();
	public void mk_isproc();
	public void mk_ite();
	public void mk_itlif();
	public void mk_itlwhile();
	public void mk_javaren();
	public void mk_jprepseudoliteralexpr();
	public void mk_labelled();
	public void mk_lambda();
	public void mk_laststep();
	public void mk_leftloc();
	public void mk_lemmaarg();
	public void	mk_loop();
	public void mk_methodap();
	public void mk_mode();
	public void mk_modfun();
	public void mk_modspecintern() ;
	public void mk_modulespecific() ;
	public void mk_names3substarg();
	public void mk_namessubstarg();
	public void mk_neg();
	public void mk_newinserteqarg();
	public void mk_newpreasmspec();
	public void mk_nfiparl();
	public void mk_nfiparlb();
	public void mk_nfiparr();
	public void mk_nfiparrb();
	public void mk_nfipar();
	public void mk_nil();
	public void mk_numchar();
	public void mk_numexpr();
	public void mk_numint();
	public void mk_numnat();
	public void mk_numstring();
	public void mk_op();
	public void mk_outblock();
	public void mk_outinfixap();
	public void mk_outpostap();
	public void mk_pair();
	public void mk_pall();
	public void mk_parasg();
	public void mk_parasg1();
	public void mk_parasg3();
	public void mk_parasgmv();
	public void mk_partialcontract() ;
	public void mk_partialrgicontract() ;
	public void mk_pblocked();
	public void mk_pdl1();
	public void mk_pdl3();
	public void mk_pdlmv();
	public void mk_pempty();
	public void mk_pex();
	public void mk_pfctdef();
	public void mk_pmarker();
	public void mk_por();
	public void mk_postfixap();
	public void mk_pprddef();
	public void mk_ppresignature();
	public void mk_prddef();
	public void mk_prebasicchart();
	public void mk_prebasicchartspec();
	public void mk_prebasicdataspec();
	public void mk_precall();
	public void mk_precctren();
	public void mk_prechartsig();
	public void mk_prechartspec();
	public void mk_prechartspecand();
	public void mk_prechartspecbasic();
	public void mk_prechartspecor();
	public void mk_preconstrdef();
	public void mk_preconstrintdef();
	public void mk_preconstrintrprddef();
	public void mk_preconstrprddef();
	public void mk_preconstrstringdef();
	public void mk_preconstrstringrprddef();
	public void mk_predatasortdef();
	public void mk_predatasortsetdef();
	public void mk_preextfctren();
	public void mk_preextvarren();
	public void mk_prefctren();
	public void mk_prefuntype();
	public void mk_pregen();
	public void mk_pregendataspec();
	public void mk_preidrep();
	public void mk_preimplspec();
	public void mk_prejavafile_from_classes();
	public void mk_prejavafile_from_file();
	public void mk_prejavaoptions();
	public void mk_premapping();
	public void mk_premode();
	public void mk_premorphism();
	public void mk_preoprep();
	public void mk_preopvarprocmap();
	public void mk_preorchartspec();
	public void mk_preprocdeclc();
	public void mk_preprocren();
	public void mk_preprocrep();
	public void mk_prerefinement();
	public void mk_prerestr();
	public void mk_preselector();
	public void mk_presignature();
	public void mk_presort();
	public void mk_presortmap();
	public void mk_presortren();
	public void mk_presortrep();
	public void mk_prestateexpr();
	public void mk_preunirestr();
	public void mk_prevarren();
	public void mk_primedxov();
	public void mk_prime();
	public void mk_proc();
	public void mk_procdecl();
	public void mk_procdeclc();
	public void mk_procdeclmv();
	public void mk_procdef();
	public void mk_progexpr();
	public void mk_progmv();
	public void mk_pstar();
	public void mk_qvtpreprog();
	public void mk_rasg();
	public void mk_reddeclaration();
	public void mk_renamedspec();
	public void mk_rgbox();
	public void mk_rgdia() ;
	public void mk_rightloc();
	public void mk_rpar();
	public void mk_rulespec();
	public void mk_rvardecl();
	public void mk_sdia();
	public void mk_seq();
	public void mk_skip();
	public void mk_slowblock();
	public void mk_snx();
	public void mk_sort();
	public void mk_sortdef();
	public void mk_spar();
	public void mk_sreaction();
	public void mk_star();
	public void mk_structassert();
	public void mk_structinvassert();
	public void mk_substlist();
	public void mk_sustains();
	public void mk_t();
	public void mk_termlistarg();
	public void mk_termmv();
	public void mk_theorem();
	public void mk_tlprefix();
	public void mk_totalcontract();
	public void mk_totalrgicontract() ;
	public void mk_totalstructcontract() ;
	public void mk_totalwfcontract() ;
	public void mk_trans();
	public void mk_transition();
	public void mk_unionspec();
	public void mk_unless();
	public void mk_until();
	public void mk_vardecl();
	public void mk_vardef();
	public void mk_varprogexpr();
	public void mk_vblock();
	public void mk_vdl1();
	public void mk_vdl3();
	public void mk_vdlmv();
	public void mk_vl1();
	public void mk_vl3();
	public void mk_vlmv();
	public void mk_wfassert();
	public void mk_wfinvassert();
	public void mk_when();
	public void mk_while();
	public void mk_wnx();
	public void mk_xmv();
	public void mk_xov();
	/**
	 * The members named with _to_ also take and return nothing; the interface defines no
	 * conversion itself, only the name an implementation must answer to.
	 */
	public void newpreasmspec_to_asmspec();
	public void ppresignature_to_cpcsignature();
	public void prebasicdataspec_to_basicdataspec();
	public void prechartspec_to_chartspec();
	public void pregendataspec_to_gendataspec();
	public void pregen_to_gen();
	public void preimplspec_to_implspec();
	public void premorphism_to_morphism();
	public void presignature_to_csignature();
	/**
	 * push_negnum, push_nil, push_num and push_str each take one String with the same signature,
	 * so a string meant for one is accepted by any of them without a compile error.
	 */
	public void push_negnum(String x);
	public void push_nil(String x);
	public void push_num(String x);
	public void push_str(String x);
	/**
	 * save_aspec and load_aspec are declared as a separate pair, both without arguments; any
	 * hand-off between them has to go through state inside the implementing object.
	 */
	public void save_aspec();
	public void set_actualized_specsig();
	public void set_current_speclistsig();
	public void set_current_specsig();
	public void set_genspecsig();
	public void set_prebasicchartspecsig();
	public void set_preorchartspecsig();
	/**
	 * special_def_xov and special_def_op are separate members from def_xov and def_op; an
	 * implementation has to provide all four.
	 */
	public void special_def_xov();
	public void special_def_op();
	public void string_to_bez();
	public void tappend_1_2();
	/**
	 * tinfer, tinferbool, tinfernat and tinfertop are four distinct members with the same empty
	 * signature, so each must be implemented on its own.
	 */
	public void tinfer();
	public void tinferbool();
	public void tinfernat();
	public void tinfertop();
	public void tlist_1();
	public void tnil();
	/**
	 * def_op, def_proc, def_sort and def_xov come at the end instead of in their alphabetical
	 * place in the otherwise roughly sorted list; member order in a Java interface has no effect
	 * on behaviour, so new members may go anywhere.
	 */
	public void def_op();
	public void def_proc();
	public void def_sort();
	public void def_xov();
	/**
	 * Like every member here, xov_to_loc is implicitly abstract, so an implementing class that is
	 * not itself abstract must define it.
	 */
	public void xov_to_loc();
}
