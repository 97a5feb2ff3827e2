package com.brinevik.exam.app

import com.brinevik.exam.data.vm.PhoneBindViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PhoneBindViewModelDefinition : (Scope, DefinitionParameters) -> PhoneBindViewModel {
    /**
     * Ignores parameters; the one constructor dependency is resolved by type from scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PhoneBindViewModel {
        return PhoneBindViewModel(scope.get())
    }
}
