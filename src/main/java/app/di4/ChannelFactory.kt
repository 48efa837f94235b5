/*
 * Creates SaveQuiz from the SurveyRepository and UploadPersonaData found in the given scope and
 * ignores the parameters. Koin throws if either type has no definition reachable from that scope.
 */
package app.di4

import app.api.SurveyRepository
import app.persona.UploadPersonaData
import onboarding3.SaveQuiz
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ChannelFactory : Function2<Scope, ParametersHolder, SaveQuiz> {

    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): SaveQuiz =
        SaveQuiz(_scopedScope.get<SurveyRepository>(), _scopedScope.get<UploadPersonaData>())

    companion object {
        val instance = ChannelFactory()
    }
}
