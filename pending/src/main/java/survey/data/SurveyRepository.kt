package survey.data

interface SurveyRepository {
    fun fetchSurvey(link: SurveyLink): k.a.h_2<SurveyResult>
    fun submitAnswers(linkItems: List<LinkItem>, surveys: List<Survey>) : k.a.h_2<SurveyResult>
}
