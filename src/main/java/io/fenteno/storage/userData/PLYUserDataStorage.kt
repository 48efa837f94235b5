/*
 * Keeps one process-wide PLYUserData record of screens, placements, campaigns, dynamic offerings
 * and user attributes, and mirrors it to a JSON file in the app cache. loadUserData replaces the
 * default instance with the decoded file, so readers see empty data until it has run. Mutators
 * lock on the current userData instance, edit its maps or attribute list, and call save() after a
 * change. save() cancels the pending write and launches a new one on the IO dispatcher, which
 * serializes the whole record under the same lock. Presentation and campaign display events create
 * or update entities, while close, destroy and conversion only update existing ones and log when
 * an id or entity is missing.
 */
package io.fenteno.storage.userData

import io.fenteno.common.PLYCoroutineScope
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYProductsManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.models.PLYPlan
import io.fenteno.network.PLYJsonProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream

/**
 * Shared in-memory user data with a JSON copy at cacheDir/fenteno/user_data.json. Every mutator
 * edits userData inside synchronized(userData) and then calls save().
 */
internal object PLYUserDataStorage : PLYCoroutineScope {

    private const val FILE_NAME = "user_data.json"

    /**
     * A SupervisorJob, so a failing save coroutine does not cancel the scope or other writes;
     * close() cancels it.
     */
    private val scopeJob = SupervisorJob()
    override val job: CompletableJob
        get() = scopeJob

    /**
     * Holds the most recently launched write, so the next save() can cancel it before it runs.
     */
    private var saveJob: Job? = null

    /**
     * Resolved once, on first access. If safeContext is null at that moment, the parent is null
     * and the folder becomes the relative path "fenteno" for the rest of the process.
     */
    private val folder by lazy {
        File(PLYManager.safeContext?.cacheDir, "fenteno")
    }

    // Cancels any pending write and writes the current user data to disk on the IO dispatcher.
    private fun save() {
        // Dropping an earlier pending write loses nothing, because each write serializes the full
        // current state. Rapid mutations therefore collapse into fewer disk writes.
        saveJob?.cancel()

        saveJob = launch(Dispatchers.IO) {
            // A write cancelled before it starts stops here. Once a write is inside the lock it
            // runs to completion, because blocking file IO does not check cancellation.
            if (!isActive) return@launch

            try {
                // Mutators call save() while they still hold this lock. launch returns at once,
                // and the coroutine then waits here until the mutator leaves its synchronized
                // block, so it never serializes a half-updated map.
                synchronized(userData) {
                    // FileOutputStream truncates the file and does not create the folder. Only
                    // loadUserData creates the folder, so a write that runs before the folder
                    // exists throws and is logged.
                    FileOutputStream(File(folder, FILE_NAME)).use { stream ->
                        PLYJsonProvider.json.encodeToStream(
                            PLYUserData.serializer(),
                            userData,
                            stream
                        )
                    }
                }
            } catch (err: Throwable) {
                PLYLogger.internalLog("Saving user_data.json failed", err, LogLevel.ERROR)
            }
        }
    }

    /**
     * Replaced by loadUserData. Every synchronized block locks whatever instance this field holds
     * at the moment it is entered.
     */
    internal var userData: PLYUserData = PLYUserData()

    /**
     * Returns the live instance with no lock and no copy, so callers see later mutations.
     */
    fun getUserData(): PLYUserData {
        return userData
    }

    fun close() {
        // After this, save() launches into a cancelled scope, so its writes never run.
        job.cancel()
    }

    suspend fun loadUserData() {
        withContext(Dispatchers.IO) {
            try {
                // Reading the lazy folder here fixes its path for the process, relative if no
                // context is available yet.
                val dir = folder
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(dir, FILE_NAME)
                if (!file.exists()) {
                    file.createNewFile()
                }

                // A freshly created or empty file has no bytes. Decoding is skipped and userData
                // keeps its default, since decoding empty input would throw.
                // The read and the swap hold the lock, so a save cannot truncate the file mid-read
                // and a mutation cannot run on the instance being replaced.
                synchronized(userData) {
                    FileInputStream(file).use { f ->
                        if (f.available() > 0) {
                            // Decodes the whole file. A partial or malformed file throws and is
                            // handled by the catch below.
                            val decodedUserData: PLYUserData =
                                PLYJsonProvider.json.decodeFromStream(PLYUserData.serializer(), f)
                            // Replaces the instance. Later lock holders then synchronize on the
                            // decoded object rather than on the default one.
                            userData = decodedUserData

                            PLYLogger.internalLog("User data loaded successfully")
                        }
                    }
                }
            } catch (e: Throwable) {
                // On failure userData keeps its previous contents. The file stays as it is until
                // the next save() overwrites it.
                PLYLogger.internalLog("Failed to load user data from user_data.json", e, LogLevel.ERROR)
            }
        }
    }

    fun getScreenEntity(screenId: String): PLYScreenEntity? {
        // Returns null when no screen with this id has been recorded.
        synchronized(userData) { return userData.screens[screenId] }
    }

    fun getCampaignEntity(campaignId: String): PLYCampaignEntity? {
        synchronized(userData) { return userData.campaigns[campaignId] }
    }

    fun onPresentationDisplayed(event: PLYEvent, currentDate: String) {
        val isoCurrentDate = currentDate
        synchronized(userData) {
            val screenId = event.properties.internalPresentationId
            if (screenId != null) {
                val currentScreenEntity =
                    userData.screens[screenId]
                // The session count is read once and passed to whichever factory is used, so
                // updated and new entities get the same value.
                val applicationSessionsCount = PLYSessionManager.getNumberOfAppSessions()

                // Upsert. A known id is run through updatedScreenEntityFromEvent with the stored
                // entity, and an unknown id gets a new entity from newScreenEntityFromEvent.
                userData.screens[screenId] = currentScreenEntity?.let {
                    PLYScreenEntity.updatedScreenEntityFromEvent(
                        screenEntity = it,
                        event = event,
                        isoCurrentDate = isoCurrentDate,
                        applicationSessionsCount = applicationSessionsCount
                    )
                } ?: PLYScreenEntity.newScreenEntityFromEvent(
                    event = event,
                    isoCurrentDate = isoCurrentDate,
                    applicationSessionsCount = applicationSessionsCount
                )
            } else {
                PLYLogger.internalLog("Failed to upsert screen entity for viewing: event's presentation id is null.")
            }

            // Handled independently of the screen, so an event with no presentation id can still
            // upsert its placement, and the reverse.
            val placementId = event.properties.internalPlacementId
            if (placementId != null) {
                val currentPlacementEntity =
                    userData.placements[placementId]

                userData.placements[placementId] = currentPlacementEntity?.let {
                    PLYPlacementEntity.updatedPlacementEntityFromEvent(
                        placementEntity = it,
                        event = event,
                        isoCurrentDate = isoCurrentDate
                    )
                } ?: PLYPlacementEntity.newPlacementEntityFromEvent(
                    event = event,
                    isoCurrentDate = isoCurrentDate
                )
            } else {
                PLYLogger.internalLog("Failed to upsert placement entity for viewing: event's placement id is null.")
            }
            // A single save() covers both upserts, and it also runs when neither id was present.
            save()
        }
    }

    fun setScreenEntity(screen: PLYScreenEntity) {
        synchronized(userData) {
            // Keyed by internalId, so an entity with the same id is overwritten.
            userData.screens[screen.internalId] = screen
            save()
        }
    }

    /**
     * Only existing entities change. For example, dismissCount 2 with firstDismissDate null
     * becomes dismissCount 3, with firstDismissDate and lastDismissDate both set to currentDate. A
     * later call keeps that firstDismissDate.
     */
    fun onPresentationDestroyed(presentationId: String, placementId: String?, currentDate: String) {
        synchronized(userData) {
            userData.screens[presentationId]?.let {
                userData.screens[presentationId] = it.copy(
                    dismissCount = it.dismissCount + 1,
                    firstDismissDate = it.firstDismissDate ?: currentDate,
                    lastDismissDate = currentDate
                )
            } ?: run {
                PLYLogger.internalLog("Failed to update screen entity on destroy: couldn't find an existing screen entity with presentation id: $presentationId.")
            }

            // The placement only gets its dismissCount incremented. Its dates are left as they
            // are.
            placementId?.let {
                userData.placements[it]?.let { placementEntity ->
                    userData.placements[it] = placementEntity.copy(
                        dismissCount = placementEntity.dismissCount + 1
                    )
                } ?: run {
                    PLYLogger.internalLog("Failed to update placement entity on destroy: couldn't find an existing placement entity with placement id: $placementId.")
                }
            } ?: run {
                PLYLogger.internalLog("Failed to update placement entity on destroy: placement id is null.")
            }

            // Saves even when neither entity was found.
            save()
        }
    }

    /**
     * Unlike onPresentationDisplayed, this updates existing entities and never creates one for an
     * unknown id.
     */
    fun onPresentationClosed(event: PLYEvent, currentDate: String) {
        synchronized(userData) {
            val presentationId = event.properties.internalPresentationId
            if (presentationId != null) {
                userData.screens[presentationId]?.let { screenEntity ->
                    userData.screens[presentationId] = PLYScreenEntity.updatedScreenEntityFromEvent(
                        screenEntity,
                        event,
                        currentDate,
                        PLYSessionManager.getNumberOfAppSessions()
                    )
                }
                    ?: run {
                        PLYLogger.internalLog("Failed to update screen entity for dismissal: couldn't find an existing screen entity with presentation id: $presentationId.")
                    }
            } else {
                PLYLogger.internalLog("Failed to update screen entity for dismissal: event's presentation id is null.")
            }

            val placementId = event.properties.internalPlacementId
            if (placementId != null) {
                userData.placements[placementId]?.let { placementEntity ->
                    userData.placements[placementId] = PLYPlacementEntity.updatedPlacementEntityFromEvent(
                        placementEntity,
                        event,
                        currentDate
                    )
                } ?: run {
                    PLYLogger.internalLog("Failed to update placement entity for dismissal: couldn't find an existing placement entity with placement id: $placementId.")
                }
            } else {
                PLYLogger.internalLog("Failed to update placement entity for dismissal: event's placement id is null.")
            }
            save()
        }
    }

    /**
     * The screen gains currentDate in convertedDates, and the placement's lastConversionDate is
     * overwritten with it.
     */
    fun updateConvertedScreenEntity(presentationId: String, placementId: String?, currentDate: String) {
        synchronized(userData) {
            userData.screens[presentationId]?.let { screenEntity ->
                userData.screens[presentationId] = screenEntity.copy(
                    convertedDates = screenEntity.convertedDates + currentDate
                )
            } ?: run {
                PLYLogger.internalLog("Failed to update screen entity for conversion: couldn't find an existing screen entity with presentation id: $presentationId.")
            }

            placementId?.let {
                userData.placements[it]?.let { placementEntity ->
                    userData.placements[it] = placementEntity.copy(
                        lastConversionDate = currentDate
                    )
                } ?: run {
                    PLYLogger.internalLog("Failed to update placement entity for conversion: couldn't find an existing placement entity with placement id: $placementId.")
                }
            } ?: run {
                PLYLogger.internalLog("Failed to update placement entity for conversion: placement id is null.")
            }

            save()
        }
    }

    fun onCampaignDisplayed(event: PLYEvent, currentDate: String) {
        // A null campaign id skips the lock and save() entirely and only logs.
        event.properties.internalCampaignId?.let {
            synchronized(userData) {
                val currentCampaignEntity = userData.campaigns[it]
                val currentAppSessionsCount = PLYSessionManager.getNumberOfAppSessions()

                // Same upsert pattern as screens: an existing entity is updated from the event,
                // otherwise a new one is built.
                userData.campaigns[it] = currentCampaignEntity?.let { entity ->
                    PLYCampaignEntity.updatedCampaignEntityFromEvent(entity, event, currentDate, currentAppSessionsCount)
                } ?: PLYCampaignEntity.newCampaignEntityFromEvent(event, currentDate, currentAppSessionsCount)
                save()
            }
        } ?: run {
            PLYLogger.internalLog("Failed to upsert campaign entity for viewing: campaignId is null.")
        }
    }

    fun setCampaignEntity(campaign: PLYCampaignEntity) {
        synchronized(userData) {
            // Keyed by internalCampaignId, replacing any stored campaign with that id.
            userData.campaigns[campaign.internalCampaignId] = campaign
            save()
        }
    }

    internal fun getInternalDynamicOfferings(): List<PLYDynamicOffering> {
        // Returns a snapshot list with the stored public ids, unlike getDynamicOfferings, which
        // maps them to vendor ids.
        synchronized(userData) { return userData.offerings.values.toList() }
    }

    /**
     * Configures if needed and loads products before taking the lock, since a suspend call cannot
     * run inside synchronized.
     */
    suspend fun getDynamicOfferings(): List<PLYDynamicOffering> {
        if (!PLYManager.isConfigured())
            PLYManager.configure()
        val products = PLYProductsManager.allProducts(false)
        val plans = mutableListOf<PLYPlan>()
        products.forEach {
            plans.addAll(it.plans)
        }

        synchronized(userData) {
            // Maps stored public ids to vendor ids. For example, a stored planId p1 that matches a
            // plan with publicId p1 and vendorId v1 comes back with planId v1. If no plan matches,
            // planId becomes "" and offerId becomes null.
            return userData.offerings.values.map {
                val plan = plans.firstOrNull { plan -> plan.publicId == it.planId }
                // The offer is looked up only within the matched plan's promo offers. With no
                // match the returned offerId is null, even if one was stored.
                val offer = if (it.offerId != null && plan != null)
                    plan.promoOffers?.firstOrNull { offer -> offer.publicId == it.offerId }
                else
                    null
                it.copy(
                    offerId = offer?.vendorId,
                    planId = plan?.vendorId ?: "",
                    reference = it.reference,
                )
            }
        }
    }

    /**
     * Returns false, storing nothing, when the reference is blank, the plan vendor id is unknown,
     * or a given offer vendor id does not match a promo offer of that plan. The offering is stored
     * under public ids.
     */
    suspend fun setDynamicOffering(reference: String, planVendorId: String, offerVendorId: String? = null) : Boolean {
        if (reference.isBlank()) {
            PLYLogger.e("Failed to set dynamic offering for reference ${reference}: reference is empty.")
            return false
        }
        if (!PLYManager.isConfigured())
            PLYManager.configure()
        val plan = Fenteno.plan(planVendorId)
        val planId = plan?.publicId
        if (plan == null || planId == null) {
            PLYLogger.e("Failed to set dynamic offering for reference ${reference}: ${planVendorId} does not correspond to any plan.")
            return false
        }
        // The offer is looked up only when offerVendorId is given. With none, the stored offerId
        // is null.
        val offer = offerVendorId?.let { plan.getPromoOffer(it) }

        if (offerVendorId != null && offer == null) {
            PLYLogger.e("Failed to set dynamic offering for reference ${reference}: ${offerVendorId} don't correspond to any promo offer of plan $planVendorId.")
            return false
        }

        synchronized(userData) {
            // Replacing an existing reference is always allowed, while a new reference needs room.
            // For example, with offeringMaxNumber 3 and three stored offerings, a new reference
            // returns false and an existing one returns true.
            return if (userData.offerings.containsKey(reference) || userData.offerings.size < PLYManager.storage.configuration.offeringMaxNumber) {
                userData.offerings[reference] = PLYDynamicOffering(
                    offerId = offer?.publicId,
                    planId = planId,
                    reference = reference
                )
                save()
                true
            } else {
                PLYLogger.e("Failed to set dynamic offering for reference ${reference}: max number of dynamic offerings reached.")
                false
            }
        }
    }

    fun removeDynamicOffering(reference: String) {
        // Saves even when the reference was not stored.
        synchronized(userData) { userData.offerings.remove(reference); save() }
    }

    fun clearDynamicOfferings() {
        synchronized(userData) { userData.offerings.clear(); save() }
    }

    fun clearCampaigns() {
        synchronized(userData) { userData.campaigns.clear(); save() }
    }

    fun clearScreens() {
        synchronized(userData) { userData.screens.clear(); save() }
    }

    fun getUserAttribute(key: String): Any? {
        synchronized(userData) {
            // A stored attribute whose value() is null reads the same as a missing one.
            return userData.userAttributes.find {
                it.key == key
            }?.value?.value()
        }
    }

    fun getUserAttributes(): Map<String, Any> {
        synchronized(userData) {
            // Leaves out attributes whose value() is null.
            return userData.userAttributes.mapNotNull { attr ->
                val value = attr.value.value()
                if (value != null) attr.key to value else null
            }.toMap()
        }
    }

    fun setUserAttribute(key: String, value: PLYUserAttributeValue<*>, source: PLYUserAttributeSource = PLYUserAttributeSource.CLIENT) {
        synchronized(userData) {
            // Removing the old entry first keeps one entry per key. The new entry goes at the end
            // of the list.
            userData.userAttributes.find { it.key == key }?.let {
                userData.userAttributes.remove(it)
            }
            userData.userAttributes.add(PLYUserAttribute(key, value))

            // The listener is told only about a non-null value, and it runs while this lock is
            // held.
            value.value()?.let { inner ->
                Fenteno.getUserAttributeListener()?.onUserAttributeSet(key, value.type(), inner, source)
            }

            save()
        }
    }

    fun removeUserAttribute(key: String, source: PLYUserAttributeSource = PLYUserAttributeSource.CLIENT) {
        synchronized(userData) {
            // The listener and save() run only when the key was found, whatever the removed value
            // is.
            userData.userAttributes.find { it.key == key }?.let {
                userData.userAttributes.remove(it)
                Fenteno.getUserAttributeListener()?.onUserAttributeRemoved(it.key, source)
                save()
            }
        }
    }

    fun clearUserAttributes() {
        synchronized(userData) {
            // An empty list returns without notifying anyone or saving.
            if (userData.userAttributes.isEmpty()) {
                return
            }

            // Snapshot before clearing so the removed attributes can still be reported.
            val toRemove = userData.userAttributes.toList()
            userData.userAttributes.clear()

            toRemove.forEach {
                // Only attributes with a non-null value are reported, always with the CLIENT
                // source.
                if (it.value.value() != null) {
                    Fenteno.getUserAttributeListener()?.onUserAttributeRemoved(it.key, PLYUserAttributeSource.CLIENT)
                }
            }

            save()
        }
    }
}
