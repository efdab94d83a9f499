package com.garvotia.hopes.cura.view.incidentreport2

import java.util.Calendar

/**
 * Callbacks of the pickers and questions shown while an incident report is edited.
 */
interface ApplicationPersistenceInterface {

    /** Receives the date or time that was picked. */
    interface CalendarCallback {
        fun returnDate(calendar: Calendar?)
    }

    /** Receives the answer to a yes/no question. */
    interface MessageCallback {
        fun yesMessage()
        fun noMessage()
    }
}
