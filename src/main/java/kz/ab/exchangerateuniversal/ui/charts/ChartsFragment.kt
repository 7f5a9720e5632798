/*
 * Shows the price history of one coin as a line, for the period picked in a radio group. The
 * coin's name and code come from the fragment arguments. Each pick builds that period's history
 * URL with the code appended, cancels the previous request and starts a new one in the view's
 * lifecycle scope. That request loads on the IO dispatcher and hands the close prices to
 * LineChartView.
 */
package kz.ab.exchangerateuniversal.ui.charts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.network.Apifactory
import kz.ab.exchangerateuniversal.network.ExchangeRateRepository
import kz.ab.exchangerateuniversal.utils.Constant

class ChartsFragment : Fragment() {

    private val repository = ExchangeRateRepository(Apifactory.api)
    /**
     * The running history request; it is replaced on every pick, so only one request can reach the
     * chart.
     */
    private var job: Job? = null
    var coinName = ""
    var coinCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave empty strings, so the URL then ends with the period part only.
        coinName = arguments?.getString("coin_name") ?: ""
        coinCode = arguments?.getString("coin_code") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_charts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txtName).text = coinName
        val rgPeriod = view.findViewById<RadioGroup>(R.id.rgPeriod)
        rgPeriod.setOnCheckedChangeListener { _, checkedId ->
            loadHistory(checkedId)
        }
        // The hour is checked in the layout, so the first request is the hour's.
        loadHistory(rgPeriod.checkedRadioButtonId)
    }

    private fun loadHistory(checkedId: Int) {
        // E.g. picking rbMonth gives CRYPTO_HISTORY_URL_3 followed by coinCode. Any other id, such
        // as the -1 a cleared RadioGroup reports, makes no request.
        val url = when (checkedId) {
            R.id.rbDay -> Constant.CRYPTO_HISTORY_URL_2
            R.id.rbMonth -> Constant.CRYPTO_HISTORY_URL_3
            R.id.rbYear -> Constant.CRYPTO_HISTORY_URL_4
            R.id.rbHour -> Constant.CRYPTO_HISTORY_URL_1
            else -> return
        } + coinCode
        val chartView = requireView().findViewById<LineChartView>(R.id.chartView)
        // Only the last pick may draw, so an older answer arriving late is dropped.
        job?.cancel()
        // Tied to the view's lifecycle, so the job ends with the view and never writes to a
        // destroyed chartView.
        job = viewLifecycleOwner.lifecycleScope.launch {
            var prices: List<Double> = ArrayList()
            try {
                val history = withContext(Dispatchers.IO) {
                    repository.getCryptoHistory(url)
                }
                // A null data list gives no points; otherwise each entry contributes its close
                // price, in the order received.
                prices = history.data?.map { it.close } ?: ArrayList()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed request leaves the chart empty.
                e.printStackTrace()
            }
            chartView.points = prices
        }
    }
}
