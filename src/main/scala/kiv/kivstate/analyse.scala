package kiv.kivstate


object analyse {
    /**
     * One big formula keeps complexity at 1; two raise it to 2.
     */
    val max_big_fmas = 1          // goals with more big fmas than this get the highest complexity
    val max_main_calls = 2        // max. number of main program calls allowed in an "easy" goal
}
