package kiv.dataasm

import kiv.prog.Apl;
import kiv.prog.Proc;

// Information about a detected open range, used to check locklevel specifications.
class Openrange(val proc: Proc, /* the procedure this open range is computed for */
                var apl: Apl, /* the statements that make up the current open range */
                var label: String) { /* the label of the last statement */

}
