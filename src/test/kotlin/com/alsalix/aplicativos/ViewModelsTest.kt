/*
 * Unit-tests four view models without any activity: WebViewModel's history, SharedViewModel's
 * previous URL, and the readiness flags of the AdMob and Pangle view models. Each readiness value
 * is given an empty observeForever observer before it is read, so it has an active observer while
 * the setters change its inputs.
 */
package com.alsalix.aplicativos

import com.alsalix.aplicativos.app.view.viewmodel.AdMobViewModel
import com.alsalix.aplicativos.app.view.viewmodel.PangleViewModel
import com.alsalix.aplicativos.app.view.viewmodel.SharedViewModel
import com.alsalix.aplicativos.app.view.viewmodel.WebViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {

    @Test
    fun `WebViewModel guarda o historico sem repeticoes e volta ate a primeira pagina`() {
        val vm = WebViewModel()
        vm.setCurrentUrl("a")
        vm.setCurrentUrl("b")
        // Setting b twice and then adding it to history still leaves one b, because history keeps
        // no repeats.
        vm.setCurrentUrl("b")
        vm.addToHistory("b")
        assertEquals(listOf("a", "b"), vm.urlHistory)
        // The first back drops b and makes a current; the second, already at the first page,
        // leaves the one-entry history as it is.
        vm.navigateBack()
        assertEquals("a", vm.currentUrl.value)
        vm.navigateBack()
        assertEquals(listOf("a"), vm.urlHistory)
    }

    @Test
    fun `SharedViewModel so guarda a URL anterior quando a atual muda`() {
        val vm = SharedViewModel()
        vm.setCurrentUrl("a")
        assertNull(vm.previousUrl.value)
        vm.setCurrentUrl("b")
        // Repeating b leaves previousUrl at a, because previousUrl moves only when the URL
        // actually changes.
        vm.setCurrentUrl("b")
        assertEquals("a", vm.previousUrl.value)
    }

    @Test
    fun `AdMob fica pronto so com idioma permitido, carregado, sem falha nem destruicao`() {
        val vm = AdMobViewModel()
        val rodape = vm.rodapeAdMobPronto.also { it.observeForever {} }
        val saida = vm.saidaAdMobPronto.also { it.observeForever {} }
        vm.setRodapeAdMobCarregado(true)
        // Only the footer load is set, so the footer is ready and the exit banner is not: the two
        // flags are independent.
        assertEquals(listOf(true, false), listOf(rodape.value, saida.value))
        // Each following step turns one condition off and back on, showing that a disallowed
        // language, a failure or a destruction alone makes the footer not ready.
        vm.setIdiomaPermitido(false)
        assertEquals(false, rodape.value)
        vm.setIdiomaPermitido(true)
        vm.setRodapeAdMobFalhou(true)
        assertEquals(false, rodape.value)
        vm.setRodapeAdMobFalhou(false)
        vm.setRodapeAdMobDestruido(true)
        assertEquals(false, rodape.value)
        vm.setSaidaAdMobCarregado(true)
        assertEquals(true, saida.value)
    }

    @Test
    fun `Pangle fica pronto so carregado, sem falha nem destruicao`() {
        val vm = PangleViewModel()
        val rodape = vm.rodapePanglePronto.also { it.observeForever {} }
        val saida = vm.saidaPanglePronto.also { it.observeForever {} }
        // Pangle readiness ignores language: loading the exit banner alone makes it ready while
        // the footer stays false.
        vm.setSaidaPangleCarregado(true)
        assertEquals(listOf(false, true), listOf(rodape.value, saida.value))
        vm.setSaidaPangleFalhou(true)
        assertEquals(false, saida.value)
        vm.setSaidaPangleFalhou(false)
        vm.setSaidaPangleDestruido(true)
        assertEquals(false, saida.value)
    }
}
