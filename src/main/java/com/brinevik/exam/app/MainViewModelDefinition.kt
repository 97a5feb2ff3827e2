package com.brinevik.exam.app

import com.brinevik.exam.data.vm.MainViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainViewModelDefinition : (Scope, DefinitionParameters) -> MainViewModel {
    /**
     * Ignores parameters; the one constructor dependency is resolved by type from scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainViewModel {
        return MainViewModel(scope.get())
    }
}
