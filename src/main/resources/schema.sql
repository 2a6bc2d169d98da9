create table if not exists piezometres (id integer primary key, code varchar not null, altitude double precision);
create table if not exists piezometres_reseaux (idpiezometre integer not null, idreseau integer not null);

create table if not exists mesures_piezo (codepiezometre varchar not null, datecreation timestamp not null, heure timestamp not null,
  valeur double precision not null, continuite integer, modeobtention varchar, precisionmesure double precision, validite varchar,
  qualification varchar, nature varchar);
create table if not exists mesures_brutes_piezo (codepiezometre varchar not null, datecreation timestamp not null, heure timestamp not null,
  valeur double precision not null, valeurmodifiee double precision, continuite integer, continuitemodifiee integer,
  modeobtentionmodifie varchar, precisionmesure double precision, validite varchar, validitemodifiee varchar, qualification varchar,
  suppression varchar);
create table if not exists types_mesures_piezo (id integer primary key, libelle varchar not null, unite varchar);
create table if not exists mesures_typees_piezo (codepiezometre varchar not null, typemesure integer not null,
  datecreation timestamp not null, heure timestamp not null, valeur double precision not null);
create table if not exists prelevements_piezo (codepiezometre varchar not null, dateprelevement timestamp not null,
  heureprelevement timestamp not null, valeur double precision not null, usage varchar, preleveur double precision);
create table if not exists seuils_stations (typestation varchar not null, idstation integer not null, nom varchar not null,
  valeur double precision not null);

create table if not exists evt_solutions (codesolution integer primary key, description varchar, actif varchar, datemaj timestamp,
  loginmaj varchar, changementmateriel timestamp, degradation varchar, datefin timestamp, regledegestion varchar);
create table if not exists evt_interventions (codepiezometre integer not null, numero integer not null, idintervention integer not null,
  codediagnostic integer, codesolution integer, valeur double precision, idmateriel integer);
create table if not exists evt_diagnostic_piezo (codediagnostic integer primary key, description varchar);
create table if not exists evt_lien_diag_materiel_piezo (codediagnostic integer not null, codetypemateriel integer not null);
create table if not exists evt_lien_diag_typeevt_piezo (codediagnostic integer not null, typeevenement varchar not null);
create table if not exists evt_problemes_solutions (codeprobleme integer not null, codesolution integer not null);
