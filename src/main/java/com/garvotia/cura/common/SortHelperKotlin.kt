/*
 * Supplies Comparator classes that order list items of the app's assessment, user, incident-report
 * and nursing-care models when passed to a sort call. The name-style comparators lowercase a
 * string field on both sides and compare the results with String.compareTo. The three history
 * comparators swap the operands so that larger strings come first. The sequence-style comparators
 * pass the two items' sequence or point values to SortHelper.compareAscending and return its
 * result when it is non-zero. Every comparator catches any exception during comparison and returns
 * 0, and none keeps state between calls, so one instance can be reused across sorts.
 */
package com.garvotia.cura.common

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2

import java.util.Comparator

/**
 * Holder with no members of its own. Each nested class is an independent, stateless comparator
 * created by name, e.g. SortHelperKotlin.UserDisplayName().
 */
class SortHelperKotlin {
    // Newest first
    class ADLAssessmentHistorySort : Comparator<ResponsePTInitialEvaluationForm.ADLAssessmentHistory> {
        /**
         * Orders by updatedDate lowercased, in descending order. The result comes from
         * rhs.compareTo(lhs), so for lhs "a" and rhs "b" it returns 'b' - 'a' = 1 and lhs is
         * placed after rhs.
         */
        override fun compare(lhs: ResponsePTInitialEvaluationForm.ADLAssessmentHistory, rhs: ResponsePTInitialEvaluationForm.ADLAssessmentHistory): Int {
            var result = 0
            try {
                val lhsString: String = lhs.updatedDate!!.toLowerCase()
                val rhsString: String = rhs.updatedDate!!.toLowerCase()
                // The operands are reversed compared with the name comparators below. Swapping
                // them back would flip the list to ascending order.
                result = rhsString.compareTo(lhsString)
            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            // Stays 0 when either updatedDate is null, because the !! throws before the assignment
            // runs.
            return result
        }
    }

    // Newest first
    class ADLAssessmentHistorySort1 : Comparator<ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions> {
        /**
         * Same descending rule as ADLAssessmentHistorySort, applied to the UpdatedDate field of
         * ADLOptions.
         */
        override fun compare(lhs: ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions, rhs: ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions): Int {
            var result = 0
            try {
                val lhsString: String = lhs.UpdatedDate!!.toLowerCase()
                val rhsString: String = rhs.UpdatedDate!!.toLowerCase()
                result = rhsString.compareTo(lhsString)
            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            return result
        }
    }

    // Newest first
    class DailyReportHistorySortByDate : Comparator<ResponsePTInitialEvaluationForm.history> {
        /**
         * Descending on assessmentDate. A null date on either side makes the !! throw, and the
         * pair compares as 0.
         */
        override fun compare(lhs: ResponsePTInitialEvaluationForm.history, rhs: ResponsePTInitialEvaluationForm.history): Int {
            var result = 0
            try {
                val lhsString: String = lhs.assessmentDate!!.toLowerCase()
                val rhsString: String = rhs.assessmentDate!!.toLowerCase()
                result = rhsString.compareTo(lhsString)

            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            return result
        }
    }
    /**
     * Ascending and case-insensitive on UserDisplayName.
     */
    class UserDisplayName : Comparator<UserModel> {
        override fun compare(lhs: UserModel, rhs: UserModel): Int {
            var result = 0
            try {
                val lhsString: String = lhs.UserDisplayName!!.toLowerCase()
                val rhsString: String = rhs.UserDisplayName!!.toLowerCase()
                // Lowercasing first changes the order of mixed-case names. Raw "Zoe" vs "adam"
                // gives 'Z' - 'a' = 90 - 97 = -7, so Zoe comes first. Lowercased "zoe" vs "adam"
                // gives 'z' - 'a' = 25, so adam comes first.
                result = lhsString.compareTo(rhsString)

            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Orders by incidentTypeName lowercased, ascending, and not by any sequence number.
     */
    class IncidentTypeSequence : Comparator<SDMIncidentReport2.Type> {
        override fun compare(lhs: SDMIncidentReport2.Type, rhs: SDMIncidentReport2.Type): Int {
            var result = 0
            try {
                val lhsString: String = lhs.incidentTypeName!!.toLowerCase()
                val rhsString: String = rhs.incidentTypeName!!.toLowerCase()
                result = lhsString.compareTo(rhsString)

            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            return result
        }
    }
    /**
     * Ordering is delegated to SortHelper.compareAscending on the two sequence values.
     */
    class IncidentCategory : Comparator<SDMIncidentReport2.Category> {
        override fun compare(lhs: SDMIncidentReport2.Category, rhs: SDMIncidentReport2.Category): Int {
            var result = 0
            try {
                val compare = SortHelper.compareAscending(lhs.sequence, rhs.sequence)
                // Only a non-zero outcome is returned here. An outcome of 0 falls through to
                // result, which is still 0, so equal sequences and a thrown exception end the same
                // way.
                if (compare != 0) {
                    return compare
                }
            } catch (e: Exception) {
                // a failed comparison leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Same delegation pattern as IncidentCategory, keyed on Location.sequence.
     */
    class IncidentLocation : Comparator<SDMIncidentReport2.Location> {
        override fun compare(lhs: SDMIncidentReport2.Location, rhs: SDMIncidentReport2.Location): Int {
            var result = 0
            try {
                val compare = SortHelper.compareAscending(lhs.sequence, rhs.sequence)
                if (compare != 0) {
                    return compare
                }
            } catch (e: Exception) {
                // a failed comparison leaves the pair unordered
            }
            return result
        }
    }


    /**
     * Same delegation pattern, keyed on AlertRoles.sequence.
     */
    class IncidentAlertRole : Comparator<SDMIncidentReport2.AlertRoles> {
        override fun compare(lhs: SDMIncidentReport2.AlertRoles, rhs: SDMIncidentReport2.AlertRoles): Int {
            var result = 0
            try {
                val compare = SortHelper.compareAscending(lhs.sequence, rhs.sequence)
                if (compare != 0) {
                    return compare
                }
            } catch (e: Exception) {
                // a failed comparison leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Same delegation pattern, keyed on AlertContacts.sequence.
     */
    class IncidentAlertContactMethod : Comparator<SDMIncidentReport2.AlertContacts> {
        override fun compare(lhs: SDMIncidentReport2.AlertContacts, rhs: SDMIncidentReport2.AlertContacts): Int {
            var result = 0
            try {
                val compare = SortHelper.compareAscending(lhs.sequence, rhs.sequence)
                if (compare != 0) {
                    return compare
                }
            } catch (e: Exception) {
                // a failed comparison leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Ascending on userDisplayName lowercased. This field name is lower camel case, unlike
     * UserModel.UserDisplayName above.
     */
    class IncidentUser : Comparator<SDMIncidentReport2.User> {
        override fun compare(lhs: SDMIncidentReport2.User, rhs: SDMIncidentReport2.User): Int {
            var result = 0
            try {
                val lhsString: String = lhs.userDisplayName!!.toLowerCase()
                val rhsString: String = rhs.userDisplayName!!.toLowerCase()
                result = lhsString.compareTo(rhsString)
            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Same delegation pattern, keyed on Role.sequence.
     */
    class IncidentStaffRole : Comparator<SDMIncidentReport2.Role> {
        override fun compare(lhs: SDMIncidentReport2.Role, rhs: SDMIncidentReport2.Role): Int {
            var result = 0
            try {
                val compare = SortHelper.compareAscending(lhs.sequence, rhs.sequence)
                if (compare != 0) {
                    return compare
                }
            } catch (e: Exception) {
                // a failed comparison leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Ascending on name lowercased. The same body recurs in IncidentDosageType, IncidentMedication
     * and Manager for their own name fields.
     */
    class IncidentUOM : Comparator<SDMIncidentReport2.UOMs> {
        override fun compare(lhs: SDMIncidentReport2.UOMs, rhs: SDMIncidentReport2.UOMs): Int {
            var result = 0
            try {
                val lhsString: String = lhs.name!!.toLowerCase()
                val rhsString: String = rhs.name!!.toLowerCase()
                result = lhsString.compareTo(rhsString)
            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Ascending on name lowercased. A null name on either side yields 0, so that item gets no
     * defined place relative to the other.
     */
    class IncidentDosageType : Comparator<SDMIncidentReport2.DosageTypes> {
        override fun compare(lhs: SDMIncidentReport2.DosageTypes, rhs: SDMIncidentReport2.DosageTypes): Int {
            var result = 0
            try {
                val lhsString: String = lhs.name!!.toLowerCase()
                val rhsString: String = rhs.name!!.toLowerCase()
                result = lhsString.compareTo(rhsString)

            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Ascending on the medication name lowercased, with the same null handling as IncidentUOM.
     */
    class IncidentMedication : Comparator<SDMIncidentReport2.PRNMedications> {
        override fun compare(lhs: SDMIncidentReport2.PRNMedications, rhs: SDMIncidentReport2.PRNMedications): Int {
            var result = 0
            try {
                val lhsString: String = lhs.name!!.toLowerCase()
                val rhsString: String = rhs.name!!.toLowerCase()
                result = lhsString.compareTo(rhsString)

            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Works on plain non-null strings, so there is no !! step. Ties such as "Walk" and "walk"
     * return 0 because both lowercase to the same text.
     */
    class TypeOfIntervention : Comparator<String> {
        override fun compare(lhs: String, rhs: String): Int {
            var result = 0
            try {
                val lhsString: String = lhs.toLowerCase()
                val rhsString: String = rhs.toLowerCase()
                result = lhsString.compareTo(rhsString)

            } catch (e: Exception) {
                // a failed comparison leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Same delegation pattern, keyed on InterventionPositions.sequence.
     */
    class Position : Comparator<SDMIncidentReport2.InterventionPositions> {
        override fun compare(lhs: SDMIncidentReport2.InterventionPositions, rhs: SDMIncidentReport2.InterventionPositions): Int {
            var result = 0
            try {
                val compare = SortHelper.compareAscending(lhs.sequence, rhs.sequence)
                if (compare != 0) {
                    return compare
                }
            } catch (e: Exception) {
                // a failed comparison leaves the pair unordered
            }
            return result
        }
    }

    /**
     * Ascending on the manager name lowercased. A null name on either side yields 0.
     */
    class Manager : Comparator<SDMIncidentReport2.ManagerList> {
        override fun compare(lhs: SDMIncidentReport2.ManagerList, rhs: SDMIncidentReport2.ManagerList): Int {
            var result = 0
            try {
                val lhsString: String = lhs.name!!.toLowerCase()
                val rhsString: String = rhs.name!!.toLowerCase()
                result = lhsString.compareTo(rhsString)

            } catch (e: Exception) {
                // a missing value leaves the pair unordered
            }
            return result
        }
    }


    /**
     * Keyed on point rather than sequence. Otherwise it uses the same delegation to
     * SortHelper.compareAscending as the incident comparators.
     */
    class NCPList : Comparator<RespondGetNursingCareAssessment.InstituedNCPList> {
        override fun compare(lhs: RespondGetNursingCareAssessment.InstituedNCPList, rhs: RespondGetNursingCareAssessment.InstituedNCPList): Int {
            var result = 0
            try {
                val compare = SortHelper.compareAscending(lhs.point, rhs.point)
                if (compare != 0) {
                    return compare
                }
            } catch (e: Exception) {
                // a failed comparison leaves the pair unordered
            }
            // Reached when the points compare equal or when the comparison throws.
            return result
        }
    }

}
