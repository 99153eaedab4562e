package kiv.util

import kiv.kivstate.Systeminfo

/**
 * The part of Systeminfo that belongs to the misc functions. No member of it is called at present;
 * the functions of misc take the system state as an argument.
 */
trait MiscSysteminfo { this: Systeminfo => }
