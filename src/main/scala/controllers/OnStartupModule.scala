/*
 * Seeds default event solutions when the application starts. The constructor reads every stored
 * solution once, then runs four independent checks, and each check inserts a fixed group through
 * createSolutions when that group's first code is absent from the list. A group counts as present
 * on its first code alone, so a group whose first code is stored is skipped entirely. Every seeded
 * row carries "0" and "ADMIN" in the same positions, and the negative-code groups also fill the
 * last field with an uppercase key.
 */
package controllers

import javax.inject._
import dao.itf.PiezometerDiagnosticDao
import domain.EventSolution

/**
 * Because Module binds this class as an eager singleton, the seeding below runs once per injector,
 * at startup.
 */
@Singleton
class OnStartupModule @Inject() (implicit piezometerDiagnosticDao: PiezometerDiagnosticDao) {
  /**
   * This snapshot is read once, and all four checks test against it. Rows inserted by an earlier
   * block are not re-read, which is harmless because the groups use distinct codes.
   */
  val solutions: Seq[EventSolution] = piezometerDiagnosticDao.getAllSolution

  // Each group of default solutions is created when its first code is missing
  if (!solutions.exists(_.codeSolution == 1)) {
    // The positive-code group 1 to 3 leaves the last field as None, unlike the negative-code
    // groups below.
    piezometerDiagnosticDao.createSolutions(Seq(
      new EventSolution(1, Some("Initialisation de la station"),
        Some("0"), None, Some("ADMIN"), None, None, None, None),
      new EventSolution(2, Some("Remplacement de matériel"),
        Some("0"), None, Some("ADMIN"), None, None, None, None),
      new EventSolution(3, Some("Enlèvement de matériel"),
        Some("0"), None, Some("ADMIN"), None, None, None, None)
    ))
  }

  // For example, if the stored codes are 1 and -100, this block and the first are skipped, and
  // only the -110 and -115 groups are inserted.
  if (!solutions.exists(_.codeSolution == -100)) {
    piezometerDiagnosticDao.createSolutions(Seq(
      new EventSolution(-100, Some("Mesure tension télétransmission"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("MESURE_TENSION_TELETRANSMISSION")),
      new EventSolution(-101, Some("Remplacement piles télétransmission"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("REMPLACEMENT_PILES_TELETRANSMISSION")),
      new EventSolution(-102, Some("Test signal Orange"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("TEST_SIGNAL_ORANGE")),
      new EventSolution(-103, Some("Test signal Bouyges"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("TEST_SIGNAL_BOUYGUES")),
      new EventSolution(-104, Some("Test signal SFR"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("TEST_SIGNAL_SFR")),
      new EventSolution(-105, Some("Recalibration capteur"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("RECALIBRATION_CAPTEUR")),
      new EventSolution(-106, Some("Remplacement piles capteur"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("REMPLACEMENT_PILES_CAPTEUR")),
      new EventSolution(-107, Some("Mesure tension centrale"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("MESURE_TENSION_CENTRALE")),
      new EventSolution(-108, Some("Remplacement piles centrale"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("REMPLACEMENT_PILES_CENTRALE")),
      new EventSolution(-109, Some("Mesure profondeur station"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("MESURE_PROFONDEUR_STATION"))
    ))
  }

  // Codes -110 to -114 are checked on -110 alone, separately from the -100 group.
  if (!solutions.exists(_.codeSolution == -110)) {
    piezometerDiagnosticDao.createSolutions(Seq(
      new EventSolution(-110, Some("Test transmission"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("TEST_TRANSMISSION")),
      new EventSolution(-111, Some("Tension piles capteur"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("TENSION_PILES_CAPTEUR")),
      new EventSolution(-112, Some("Dessicant remplacé"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("DESSICANT_REMPLACE")),
      new EventSolution(-113, Some("Réinitialisation station"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("REINITIALISATION_STATION")),
      new EventSolution(-114, Some("Firmware mis à jour"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("FIRMWARE_MIS_A_JOUR"))
    ))
  }

  // The last group, -115 to -118, follows the same rule and is keyed on -115.
  if (!solutions.exists(_.codeSolution == -115)) {
    piezometerDiagnosticDao.createSolutions(Seq(
      new EventSolution(-115, Some("Récupération des données"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("RECUPERATION_DES_DONNEES")),
      new EventSolution(-116, Some("Remplacement mesure niveau"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("REMPLACEMENT_MESURE_NIVEAU")),
      new EventSolution(-117, Some("Joints toriques graissés"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("JOINTS_TORIQUES_GRAISSES")),
      new EventSolution(-118, Some("Date et heure recalibrées"), Some("0"),
        None, Some("ADMIN"), None, None, None, Some("DATE_HEURE_RECALIBREES"))
    ))
  }
}
