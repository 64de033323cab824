/*
 * Caches practice dashboard data by binding CachedDataRepository to PracticeDashboardData, with
 * the file name, expiry and download function supplied by the caller.
 */
package com.dralaro.practice.model

import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import bolts.Task

class UserPracticeDataRepository(
    app: PracticeApp,
    filename: String,
    expirationTimeMinutes: Int,
    downloadFn: () -> Task<PracticeDashboardData>
) : CachedDataRepository<PracticeDashboardData>(app, filename, expirationTimeMinutes, downloadFn)
