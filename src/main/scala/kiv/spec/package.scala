package kiv

/** the names under which the builders of kiv.spec (Generate) and the parser know the kinds of specifications */
package object spec {
  type Enrichedspec = EnrichedSpec3
  type Basicdataspec = BasicdataSpec4
  type Gendataspec = GendataSpec4
  type Instantiatedspec = InstantiatedSpec4
  /** a data type specification (as the system data holds it) */
  type Datatypespec = Spec
  /** the comment of a variable of a signature (the second part of the entries of varcommentlist) */
  type VarComment = String
  /** an ASM specification (data ASM) */
  type DataASMSpec = DataASMSpec5
  /** the current kinds of data ASMs and their crash specification */
  type SequentialDataASM = SequentialDataASM5
  val SequentialDataASM: SequentialDataASM5.type = SequentialDataASM5
  type ConcurrentDataASM = ConcurrentDataASM2
  type CrashSpecification = CrashSpecification3
  val CrashSpecification: CrashSpecification3.type = CrashSpecification3
  /** the builders of basic specifications and the skeleton files under the names callers use */
  val generatebasicspec: GenerateBasicspec.type = GenerateBasicspec
  val installskels: InstallSkels.type = InstallSkels
  val generate_rulespec: GenerateRulespec.type = GenerateRulespec
  val checkbasicspec: CheckBasicspec.type = CheckBasicspec
  /** the builders of kiv.spec.generate, imported by the instantiation under this name */
  val Generate: generate.type = generate
}
