package kiv.polyparser;

/**
 * Holds the numeric token codes for the grammar as short constants, plus a table that turns each
 * code back into its constant's name; it extends IgnoredTerminals, so whatever that class declares
 * is also reachable through Terminals. The codes declared here run without gaps from 0x0 to 0xb7,
 * which is 184 values, and each code equals the index of its name in NAMES. Since the codes are
 * plain numbers, any lookup keyed by them depends on both the value and the matching position in
 * NAMES.
 */
public class Terminals extends IgnoredTerminals
{
    /**
     * EOF takes code 0, the first slot of NAMES, so NAMES[EOF] is "EOF"; a zero-initialised short
     * field or array element reads as this code until something else is assigned.
     */
    public static final short  EOF = 0x0;
    /**
     * From here each constant is one greater than the one before, so the value doubles as a
     * position: T_KLAMMER_AUF is 0x1 and NAMES[1] is "T_KLAMMER_AUF". Adding a terminal in the
     * middle means raising every later value by one and inserting its name at the same place in
     * NAMES, or the names shown for later codes shift by one.
     */
    public static final short  T_KLAMMER_AUF = 0x1;
    public static final short  T_SORT_OR_XOV = 0x2;
    public static final short  T_XOV = 0x3;
    public static final short  T_LAMBDA = 0x4;
    public static final short  T_ALL = 0x5;
    public static final short  T_EX = 0x6;
    public static final short  T_PRIMEDXOV = 0x7;
    public static final short  T_FCT = 0x8;
    public static final short  T_ALWAYS = 0x9;
    public static final short  T_EVENTUALLY = 0xa;
    public static final short  T_SNX = 0xb;
    public static final short  T_WNX = 0xc;
    public static final short  T_PALL = 0xd;
    public static final short  T_PEX = 0xe;
    public static final short  T_LASTSTEP = 0xf;
    public static final short  T_TLPREFIX = 0x10;
    public static final short  T_NUMSTRING = 0x11;
    public static final short  T_NUMCHAR = 0x12;
    public static final short  T_NUMINT = 0x13;
    public static final short  T_NUMNAT = 0x14;
    public static final short  T_STERN = 0x15;
    public static final short  T_BLOCKED = 0x16;
    public static final short  T_OLDXOV = 0x17;
    public static final short  T_STAR = 0x18;
    public static final short  T_ECKIG_AUF = 0x19;
    public static final short  T_GLEICH = 0x1a;
    public static final short  T_NOTGLEICH = 0x1b;
    public static final short  T_UNTIL = 0x1c;
    public static final short  T_UNLESS = 0x1d;
    public static final short  T_SUSTAINS = 0x1e;
    public static final short  T_ITE = 0x1f;
    public static final short  T_SORT = 0x20;
    public static final short  T_KOMMA = 0x21;
    public static final short  T_KLAMMER_ZU = 0x22;
    public static final short  T_PUNKT = 0x23;
    public static final short  T_STRICHPUNKT = 0x24;
    public static final short  T_LEMMAS = 0x25;
    public static final short  T_PRAEFIXFCT = 0x26;
    public static final short  T_IMPL = 0x27;
    public static final short  T_KREUZ = 0x28;
    public static final short  T_KREUZR9 = 0x29;
    public static final short  T_KREUZR12 = 0x2a;
    public static final short  T_DDOPPELPUNKT = 0x2b;
    public static final short  T_ENRICH = 0x2c;
    public static final short  T_ACTUALIZE = 0x2d;
    public static final short  T_RENAME = 0x2e;
    public static final short  T_INSTANTIATE = 0x2f;
    public static final short  T_PARAMETER = 0x30;
    public static final short  T_SPECIFICATION = 0x31;
    public static final short  T_RULE_SPECIFICATION = 0x32;
    public static final short  T_POSTFIXFCT = 0x33;
    public static final short  T_METHODFCT = 0x34;
    public static final short  T_PRAEFIXPRD = 0x35;
    /**
     * The fifteen T_INFIXFCTL constants are in numeric order of their suffix, 0x36 for 1 up to
     * 0x44 for 15, so for a suffix n from 1 to 15 the code is T_INFIXFCTL1 + n - 1; for n = 5 that
     * is 0x36 + 4 = 0x3a, which is T_INFIXFCTL5.
     */
    public static final short  T_INFIXFCTL1 = 0x36;
    public static final short  T_INFIXFCTL2 = 0x37;
    public static final short  T_INFIXFCTL3 = 0x38;
    public static final short  T_INFIXFCTL4 = 0x39;
    public static final short  T_INFIXFCTL5 = 0x3a;
    public static final short  T_INFIXFCTL6 = 0x3b;
    public static final short  T_INFIXFCTL7 = 0x3c;
    public static final short  T_INFIXFCTL8 = 0x3d;
    public static final short  T_INFIXFCTL9 = 0x3e;
    public static final short  T_INFIXFCTL10 = 0x3f;
    public static final short  T_INFIXFCTL11 = 0x40;
    public static final short  T_INFIXFCTL12 = 0x41;
    public static final short  T_INFIXFCTL13 = 0x42;
    public static final short  T_INFIXFCTL14 = 0x43;
    public static final short  T_INFIXFCTL15 = 0x44;
    /**
     * T_INFIXFCTR1 follows directly at 0x45, one past T_INFIXFCTL15, and runs up to T_INFIXFCTR15
     * at 0x53, so the R code for a suffix is always exactly 15 above the L code with the same
     * suffix, e.g. 0x3a + 15 = 0x49 for suffix 5.
     */
    public static final short  T_INFIXFCTR1 = 0x45;
    public static final short  T_INFIXFCTR2 = 0x46;
    public static final short  T_INFIXFCTR3 = 0x47;
    public static final short  T_INFIXFCTR4 = 0x48;
    public static final short  T_INFIXFCTR5 = 0x49;
    public static final short  T_INFIXFCTR6 = 0x4a;
    public static final short  T_INFIXFCTR7 = 0x4b;
    public static final short  T_INFIXFCTR8 = 0x4c;
    public static final short  T_INFIXFCTR9 = 0x4d;
    public static final short  T_INFIXFCTR10 = 0x4e;
    public static final short  T_INFIXFCTR11 = 0x4f;
    public static final short  T_INFIXFCTR12 = 0x50;
    public static final short  T_INFIXFCTR13 = 0x51;
    public static final short  T_INFIXFCTR14 = 0x52;
    public static final short  T_INFIXFCTR15 = 0x53;
    public static final short  T_PROC = 0x54;
    public static final short  T_SYM = 0x55;
    /**
     * From T_RCEILOUTFCT on, the families share one suffix order: OUTFCT, OUTINFCT, OUTPREFCT,
     * OUTPOSTFCT, SYM. RCEIL, RFLOOR, RSEM and RQUINE each fill five consecutive codes, so the
     * same suffix sits five codes further on in the next family, for example T_RCEILSYM 0x5a,
     * T_RFLOORSYM 0x5f, T_RSEMSYM 0x64, T_RQUINESYM 0x69.
     */
    public static final short  T_RCEILOUTFCT = 0x56;
    public static final short  T_RCEILOUTINFCT = 0x57;
    public static final short  T_RCEILOUTPREFCT = 0x58;
    public static final short  T_RCEILOUTPOSTFCT = 0x59;
    public static final short  T_RCEILSYM = 0x5a;
    public static final short  T_RFLOOROUTFCT = 0x5b;
    public static final short  T_RFLOOROUTINFCT = 0x5c;
    public static final short  T_RFLOOROUTPREFCT = 0x5d;
    public static final short  T_RFLOOROUTPOSTFCT = 0x5e;
    public static final short  T_RFLOORSYM = 0x5f;
    public static final short  T_RSEMOUTFCT = 0x60;
    public static final short  T_RSEMOUTINFCT = 0x61;
    public static final short  T_RSEMOUTPREFCT = 0x62;
    public static final short  T_RSEMOUTPOSTFCT = 0x63;
    public static final short  T_RSEMSYM = 0x64;
    public static final short  T_RQUINEOUTFCT = 0x65;
    public static final short  T_RQUINEOUTINFCT = 0x66;
    public static final short  T_RQUINEOUTPREFCT = 0x67;
    public static final short  T_RQUINEOUTPOSTFCT = 0x68;
    public static final short  T_RQUINESYM = 0x69;
    /**
     * RGESCHW breaks the five-step stride: after its five suffixed codes, 0x6a to 0x6e, it takes
     * five more without the FCT and SYM endings, 0x6f to 0x73, so this family spans ten codes.
     */
    public static final short  T_RGESCHWOUTFCT = 0x6a;
    public static final short  T_RGESCHWOUTINFCT = 0x6b;
    public static final short  T_RGESCHWOUTPREFCT = 0x6c;
    public static final short  T_RGESCHWOUTPOSTFCT = 0x6d;
    public static final short  T_RGESCHWSYM = 0x6e;
    public static final short  T_RGESCHWOUT = 0x6f;
    public static final short  T_RGESCHWOUTIN = 0x70;
    public static final short  T_RGESCHWOUTPRE = 0x71;
    public static final short  T_RGESCHWOUTPOST = 0x72;
    public static final short  T_RGESCHW = 0x73;
    /**
     * RECKIG has no OUTINFCT member, so it spans only four codes, 0x74 to 0x77; RDIA therefore
     * starts at 0x78 rather than 0x79, and a fixed stride of five does not carry across this
     * family.
     */
    public static final short  T_RECKIGOUTFCT = 0x74;
    public static final short  T_RECKIGOUTPREFCT = 0x75;
    public static final short  T_RECKIGOUTPOSTFCT = 0x76;
    public static final short  T_RECKIGSYM = 0x77;
    /**
     * RDIA and RSDIA return to the full five-member pattern, at 0x78 to 0x7c and 0x7d to 0x81.
     */
    public static final short  T_RDIAOUTFCT = 0x78;
    public static final short  T_RDIAOUTINFCT = 0x79;
    public static final short  T_RDIAOUTPREFCT = 0x7a;
    public static final short  T_RDIAOUTPOSTFCT = 0x7b;
    public static final short  T_RDIASYM = 0x7c;
    public static final short  T_RSDIAOUTFCT = 0x7d;
    public static final short  T_RSDIAOUTINFCT = 0x7e;
    public static final short  T_RSDIAOUTPREFCT = 0x7f;
    /**
     * At 0x80, which is 128, this is the first code above the range of a signed byte; the fields
     * are short, whose range reaches 32767, so this and every later code up to 0xb7 fits without a
     * cast.
     */
    public static final short  T_RSDIAOUTPOSTFCT = 0x80;
    public static final short  T_RSDIASYM = 0x81;
    public static final short  T_LESS = 0x82;
    public static final short  T_OR = 0x83;
    public static final short  T_STRICH = 0x84;
    public static final short  T_ABORT = 0x85;
    public static final short  T_ASSIGN = 0x86;
    public static final short  T_AWAIT = 0x87;
    public static final short  T_BEGIN = 0x88;
    public static final short  T_CONSTANTS = 0x89;
    public static final short  T_DO = 0x8a;
    public static final short  T_ELSE = 0x8b;
    public static final short  T_END = 0x8c;
    public static final short  T_EQUALITY = 0x8d;
    public static final short  T_EXPORT = 0x8e;
    public static final short  T_FORBIDDEN = 0x8f;
    public static final short  T_FUNCTIONS = 0x90;
    public static final short  T_IF = 0x91;
    public static final short  T_ITLIF = 0x92;
    public static final short  T_IMPORT = 0x93;
    public static final short  T_IN = 0x94;
    public static final short  T_INDETERMINISTIC = 0x95;
    public static final short  T_INDUCTION = 0x96;
    public static final short  T_LET = 0x97;
    public static final short  T_LOOP = 0x98;
    public static final short  T_MODULE = 0x99;
    public static final short  T_MORPHISM = 0x9a;
    public static final short  T_NONFUNCTIONAL = 0x9b;
    public static final short  T_PARLABEL = 0x9c;
    public static final short  T_PATOM = 0x9d;
    public static final short  T_PATTERN = 0x9e;
    public static final short  T_PBLOCKED = 0x9f;
    public static final short  T_PBREAK = 0xa0;
    public static final short  T_PREDICATES = 0xa1;
    public static final short  T_PROCEDURES = 0xa2;
    public static final short  T_RESTRICTION = 0xa3;
    public static final short  T_RULE = 0xa4;
    public static final short  T_SIGNATURE = 0xa5;
    public static final short  T_SKIP = 0xa6;
    public static final short  T_SORTS = 0xa7;
    public static final short  T_TARGET = 0xa8;
    public static final short  T_THEN = 0xa9;
    public static final short  T_TIMES = 0xaa;
    public static final short  T_USING = 0xab;
    public static final short  T_VARIABLES = 0xac;
    public static final short  T_WEAKENING = 0xad;
    public static final short  T_WHILE = 0xae;
    public static final short  T_WITH = 0xaf;
    public static final short  T_SEQUENT = 0xb0;
    public static final short  T_DOPPELPUNKT = 0xb1;
    public static final short  T_ECKIG_ZU = 0xb2;
    public static final short  T_COMMENT = 0xb3;
    public static final short  T_PRIME = 0xb4;
    public static final short  T_DPRIME = 0xb5;
    public static final short  T_USEDFOR = 0xb6;
    /**
     * T_REMARK at 0xb7 is the highest code, so NAMES needs exactly 184 entries for indexes 0
     * through 183; a terminal appended after it would take 0xb8 and its name would go at the end
     * of NAMES.
     */
    public static final short  T_REMARK = 0xb7;
    /**
     * NAMES[c] gives the identifier of the constant whose value is c, spelled as in the source, so
     * NAMES[T_IMPL] is NAMES[0x27], "T_IMPL". A short code widens to int for the index, so it can
     * be used directly; a code below 0 or above 0xb7 has no entry and raises
     * ArrayIndexOutOfBoundsException.
     */
    public static final String NAMES[] = new String[] {
        "EOF", "T_KLAMMER_AUF", "T_SORT_OR_XOV", "T_XOV", "T_LAMBDA", "T_ALL", "T_EX", "T_PRIMEDXOV", "T_FCT", "T_ALWAYS", 
        "T_EVENTUALLY", "T_SNX", "T_WNX", "T_PALL", "T_PEX", "T_LASTSTEP", "T_TLPREFIX", "T_NUMSTRING", "T_NUMCHAR", "T_NUMINT", 
        "T_NUMNAT", "T_STERN", "T_BLOCKED", "T_OLDXOV", "T_STAR", "T_ECKIG_AUF", "T_GLEICH", "T_NOTGLEICH", "T_UNTIL", "T_UNLESS", 
        "T_SUSTAINS", "T_ITE", "T_SORT", "T_KOMMA", "T_KLAMMER_ZU", "T_PUNKT", "T_STRICHPUNKT", "T_LEMMAS", "T_PRAEFIXFCT", "T_IMPL", 
        "T_KREUZ", "T_KREUZR9", "T_KREUZR12", "T_DDOPPELPUNKT", "T_ENRICH", "T_ACTUALIZE", "T_RENAME", "T_INSTANTIATE", "T_PARAMETER", "T_SPECIFICATION", 
        "T_RULE_SPECIFICATION", "T_POSTFIXFCT", "T_METHODFCT", "T_PRAEFIXPRD", "T_INFIXFCTL1", "T_INFIXFCTL2", "T_INFIXFCTL3", "T_INFIXFCTL4", "T_INFIXFCTL5", "T_INFIXFCTL6", 
        "T_INFIXFCTL7", "T_INFIXFCTL8", "T_INFIXFCTL9", "T_INFIXFCTL10", "T_INFIXFCTL11", "T_INFIXFCTL12", "T_INFIXFCTL13", "T_INFIXFCTL14", "T_INFIXFCTL15", "T_INFIXFCTR1", 
        "T_INFIXFCTR2", "T_INFIXFCTR3", "T_INFIXFCTR4", "T_INFIXFCTR5", "T_INFIXFCTR6", "T_INFIXFCTR7", "T_INFIXFCTR8", "T_INFIXFCTR9", "T_INFIXFCTR10", "T_INFIXFCTR11", 
        "T_INFIXFCTR12", "T_INFIXFCTR13", "T_INFIXFCTR14", "T_INFIXFCTR15", "T_PROC", "T_SYM", "T_RCEILOUTFCT", "T_RCEILOUTINFCT", "T_RCEILOUTPREFCT", "T_RCEILOUTPOSTFCT", 
        "T_RCEILSYM", "T_RFLOOROUTFCT", "T_RFLOOROUTINFCT", "T_RFLOOROUTPREFCT", "T_RFLOOROUTPOSTFCT", "T_RFLOORSYM", "T_RSEMOUTFCT", "T_RSEMOUTINFCT", "T_RSEMOUTPREFCT", "T_RSEMOUTPOSTFCT", 
        "T_RSEMSYM", "T_RQUINEOUTFCT", "T_RQUINEOUTINFCT", "T_RQUINEOUTPREFCT", "T_RQUINEOUTPOSTFCT", "T_RQUINESYM", "T_RGESCHWOUTFCT", "T_RGESCHWOUTINFCT", "T_RGESCHWOUTPREFCT", "T_RGESCHWOUTPOSTFCT", 
        "T_RGESCHWSYM", "T_RGESCHWOUT", "T_RGESCHWOUTIN", "T_RGESCHWOUTPRE", "T_RGESCHWOUTPOST", "T_RGESCHW", "T_RECKIGOUTFCT", "T_RECKIGOUTPREFCT", "T_RECKIGOUTPOSTFCT", "T_RECKIGSYM", 
        "T_RDIAOUTFCT", "T_RDIAOUTINFCT", "T_RDIAOUTPREFCT", "T_RDIAOUTPOSTFCT", "T_RDIASYM", "T_RSDIAOUTFCT", "T_RSDIAOUTINFCT", "T_RSDIAOUTPREFCT", "T_RSDIAOUTPOSTFCT", "T_RSDIASYM", 
        "T_LESS", "T_OR", "T_STRICH", "T_ABORT", "T_ASSIGN", "T_AWAIT", "T_BEGIN", "T_CONSTANTS", "T_DO", "T_ELSE", 
        "T_END", "T_EQUALITY", "T_EXPORT", "T_FORBIDDEN", "T_FUNCTIONS", "T_IF", "T_ITLIF", "T_IMPORT", "T_IN", "T_INDETERMINISTIC", 
        "T_INDUCTION", "T_LET", "T_LOOP", "T_MODULE", "T_MORPHISM", "T_NONFUNCTIONAL", "T_PARLABEL", "T_PATOM", "T_PATTERN", "T_PBLOCKED", 
        "T_PBREAK", "T_PREDICATES", "T_PROCEDURES", "T_RESTRICTION", "T_RULE", "T_SIGNATURE", "T_SKIP", "T_SORTS", "T_TARGET", "T_THEN", 
        "T_TIMES", "T_USING", "T_VARIABLES", "T_WEAKENING", "T_WHILE", "T_WITH", "T_SEQUENT", "T_DOPPELPUNKT", "T_ECKIG_ZU", "T_COMMENT", 
        "T_PRIME", "T_DPRIME", "T_USEDFOR", "T_REMARK"
    };

}
