package com.brinevik.exam.app

import com.brinevik.exam.data.vm.HomeExamViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomeExamViewModelDefinition : (Scope, DefinitionParameters) -> HomeExamViewModel {
    /**
     * Ignores parameters; the one constructor dependency is resolved by type from scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HomeExamViewModel {
        return HomeExamViewModel(scope.get())
    }
}
