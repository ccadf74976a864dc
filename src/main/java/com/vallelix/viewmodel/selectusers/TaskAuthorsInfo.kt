package com.vallelix.viewmodel.selectusers

/**
 * Makes the user picker list task authors: the authors of tasks the user is mentioned in, or the
 * user's own tasks when [isMyTasks].
 */
data class TaskAuthorsInfo(val isMyTasks: Boolean)
