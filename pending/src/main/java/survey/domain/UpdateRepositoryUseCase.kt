package survey.domain

interface UpdateRepositoryUseCase
{
    // Emits error results only; an update that succeeds emits nothing.
    fun updateRepository(): k.a.h_2<SurveyResultDTO.Error>
}
