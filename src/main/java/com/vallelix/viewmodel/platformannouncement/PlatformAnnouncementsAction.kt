/*
 * Actions for platform announcements: subscribe to them, or dismiss one.
 */
package com.vallelix.viewmodel.platformannouncement

internal sealed class PlatformAnnouncementsAction {
    data object Subscribe : PlatformAnnouncementsAction()
    data object DismissAnnouncement : PlatformAnnouncementsAction()
}
