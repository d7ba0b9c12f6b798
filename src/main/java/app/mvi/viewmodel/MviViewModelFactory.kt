/*
 * Abstract base for ViewModelProvider factories that adds no members.
 */
package app.mvi.viewmodel

import androidx.lifecycle.ViewModelProvider

abstract class MviViewModelFactory : ViewModelProvider.Factory
