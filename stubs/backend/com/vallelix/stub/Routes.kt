// Part of the backend stand-in (see BackendStub.kt): the routes that do more than keep and serve objects.
package com.vallelix.stub

internal fun BackendStub.installRoutes() {
    installAlertsRoutes()
    installComposeTasksRoutes()
    installChatRoutes()
    installPeopleJourneysRoutes()
    installScreensRoutes()
    installMessagesRoutes()
}
