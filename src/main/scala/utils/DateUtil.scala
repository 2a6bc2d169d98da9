package utils

import org.joda.time.DateTime

/** Util class dedicated to Date manipulation */
object DateUtil {

  /**
    * return the string request on date / hour
    *
    * @param date    the date (day precision)
    * @param hour    the hour (second precision)
    * @param dateKey the name of the date field
    * @param hourKey the name of the hour key
    * @return the SQL condition matching the date and the hour
    */
  def getDateRequest(date: DateTime, hour: DateTime, dateKey: String = "datecreation", hourKey: String = "heure") = {
    // Date fields come only from date and time fields only from hour, and milliseconds are not
    // compared. For example, 2016-03-05 and 14:07:09 give MONTH = 3 and SECOND = 9.
    s" extract(YEAR from $dateKey) = ${date.year().get()} and " +
      s" extract(MONTH from $dateKey) = ${date.monthOfYear().get()} and " +
      s" extract(DAY from $dateKey) = ${date.dayOfMonth().get()} and " +
      s" extract(HOUR from $hourKey) = ${hour.hourOfDay().get()} and " +
      s" extract(MINUTE from $hourKey) = ${hour.minuteOfHour().get()} and " +
      s" extract(SECOND from $hourKey) = ${hour.secondOfMinute().get()}"
  }

  /**
    * get a full optional TimeStamp from 2 distinct optional date & Hour
    *
    * @param dateOpt the optional date (day precision) as Date Time
    * @param hourOpt the optional hour as Date Time
    * @return the date combined with the hour if both are given, the date alone if no hour, None if no date
    */
  def getFullDate(dateOpt: Option[DateTime], hourOpt: Option[DateTime]): Option[DateTime] = {
    dateOpt match {
      case Some(date) => hourOpt match {
        // Keeps date's zone and calendar, taking only the clock fields from hour. For example,
        // 2016-03-05T00:00 with 14:07:09.250 gives 2016-03-05T14:07:09.250.
        case Some(hour) => Some(new DateTime(date)
          .withHourOfDay(hour.hourOfDay().get())
          .withMinuteOfHour(hour.minuteOfHour().get())
          .withSecondOfMinute(hour.secondOfMinute().get())
          .withMillisOfSecond(hour.millisOfSecond().get()))

        // The date is returned as given, with whatever time it already holds.
        case None => Some(date)
      }
      case None => None
    }
  }
}
