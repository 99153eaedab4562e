/*
 * Declares an empty trait with no members.
 */
package kiv.proof

trait SeqorPatSeq
