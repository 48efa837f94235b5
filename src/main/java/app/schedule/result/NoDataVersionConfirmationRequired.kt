package app.schedule.result

import app.schedule.result.ScheduleEditResult.ScheduleEditSuccess

/**
 * Success result for which no data version confirmation is needed.
 */
internal data object NoDataVersionConfirmationRequired : ScheduleEditSuccess
