package moment

import app.moment.data.MomentCardRepository

/** Built by the app.di4 module (MomentCardUseCaseFactory); nothing in the program asks for it yet. */
class MomentCardUseCase(
    private val momentCardRepository: MomentCardRepository,
)
