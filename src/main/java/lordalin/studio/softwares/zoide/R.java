package lordalin.studio.softwares.zoide;

public final class R {

    public static final class anim {
        public static int fade_in = 2130771996;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int sua_cor_primaria = 2131034893;
        public static int sua_cor_primaria_variante = 2131034894;
        public static int sua_cor_secundaria = 2131034895;
        public static int sua_cor_secundaria_variante = 2131034896;
        public static int white = 2131034905;

        private color() {
        }
    }

    public static final class drawable {
        public static int background = 2131165306;
        public static int background_message_received = 2131165307;
        public static int background_message_sent = 2131165308;
        public static int bird1 = 2131165309;
        public static int bird2 = 2131165310;
        public static int bird_animation = 2131165311;
        public static int fundo_chat = 2131165344;
        public static int ic_add_comment = 2131165347;
        public static int ic_chevron_left = 2131165355;
        public static int ic_chevron_right = 2131165356;
        public static int ic_default_profile = 2131165359;
        public static int ic_google_logo = 2131165360;
        public static int ic_help = 2131165361;
        public static int ic_launcher_background = 2131165363;
        public static int ic_launcher_foreground = 2131165364;
        public static int ic_logo_background = 2131165365;
        public static int ic_mic = 2131165369;
        public static int ic_notification = 2131165374;
        public static int ic_notification_icon = 2131165375;
        public static int ic_pause = 2131165379;
        public static int ic_play_arrow = 2131165380;
        public static int ic_play_video = 2131165381;
        public static int ic_security = 2131165383;
        public static int ic_send = 2131165384;
        public static int ic_share = 2131165385;
        public static int ic_star = 2131165386;
        public static int ic_timer = 2131165387;
        public static int logo_lordalin = 2131165389;
        public static int pipe_bottom = 2131165462;
        public static int pipe_top = 2131165463;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_edit_nickname = 2131230781;
        public static int action_logout = 2131230783;
        public static int action_profile = 2131230789;
        public static int animated_bird = 2131230803;
        public static int appBarLayout = 2131230806;
        public static int audio_player_layout = 2131230810;
        public static int btnAnterior = 2131230831;
        public static int btnProximo = 2131230832;
        public static int bubble_container = 2131230833;
        public static int buttonAttach = 2131230834;
        public static int buttonPlay = 2131230836;
        public static int buttonSend = 2131230837;
        public static int buttonSettings = 2131230838;
        public static int button_add_contact = 2131230839;
        public static int button_change_photo = 2131230840;
        public static int button_container = 2131230841;
        public static int button_continue = 2131230842;
        public static int button_enter = 2131230843;
        public static int button_google_login = 2131230844;
        public static int button_how_to_use = 2131230845;
        public static int button_play_pause = 2131230846;
        public static int button_play_preview = 2131230847;
        public static int button_play_preview_card = 2131230848;
        public static int button_renew = 2131230849;
        public static int button_save_pin = 2131230850;
        public static int button_share_app = 2131230851;
        public static int button_support = 2131230852;
        public static int calendario_container = 2131230854;
        public static int card_status = 2131230857;
        public static int checkbox_view_once = 2131230868;
        public static int checkbox_view_once_audio = 2131230869;
        public static int dialog_edit_text_cpf = 2131230909;
        public static int dialog_edit_text_name = 2131230910;
        public static int dialog_edit_text_phone = 2131230911;
        public static int dialog_text_field_cpf = 2131230912;
        public static int dialog_text_field_name = 2131230913;
        public static int dialog_text_field_phone = 2131230914;
        public static int divider = 2131230922;
        public static int divider_main = 2131230923;
        public static int editTextMessage = 2131230938;
        public static int edit_text_create_pin = 2131230940;
        public static int edit_text_enter_pin = 2131230941;
        public static int fabNewChat = 2131230953;
        public static int fab_add_contact = 2131230954;
        public static int fab_send_audio = 2131230955;
        public static int fab_send_media = 2131230956;
        public static int fullscreen_image = 2131230974;
        public static int fullscreen_video = 2131230975;
        public static int gridCalendario = 2131230982;
        public static int group_create_pin = 2131230983;
        public static int group_enter_pin = 2131230985;
        public static int icon_audio = 2131230996;
        public static int icon_background_audio = 2131230997;
        public static int imageViewMessage = 2131231004;
        public static int imageViewProfile = 2131231005;
        public static int input_layout_create_pin = 2131231010;
        public static int input_layout_enter_pin = 2131231011;
        public static int layout_send_message = 2131231020;
        public static int layout_send_message_card = 2131231021;
        public static int login_card = 2131231031;
        public static int main = 2131231033;
        public static int main_container = 2131231034;
        public static int new_contact_bar = 2131231104;
        public static int new_contact_bar_card = 2131231105;
        public static int preview_image = 2131231149;
        public static int preview_video = 2131231150;
        public static int profile_displayName = 2131231151;
        public static int profile_email = 2131231152;
        public static int profile_image = 2131231153;
        public static int profile_image_card = 2131231154;
        public static int progressBar = 2131231155;
        public static int progressBarAudio = 2131231156;
        public static int progressBarAudioPreview = 2131231157;
        public static int progressBarAuth = 2131231158;
        public static int progressBarImage = 2131231159;
        public static int progressBarPreview = 2131231160;
        public static int progressBarProfile = 2131231161;
        public static int progress_bar = 2131231162;
        public static int recyclerViewChats = 2131231168;
        public static int recyclerViewMessages = 2131231169;
        public static int recyclerViewUsers = 2131231170;
        public static int rvFeriados = 2131231179;
        public static int splash_logo = 2131231220;
        public static int splash_progress = 2131231221;
        public static int splash_title = 2131231222;
        public static int statusText = 2131231239;
        public static int switchSound = 2131231245;
        public static int textViewGameTitle = 2131231267;
        public static int textViewLabel = 2131231268;
        public static int textViewLastMessage = 2131231269;
        public static int textViewMessage = 2131231270;
        public static int textViewName = 2131231271;
        public static int textViewProfileTitle = 2131231272;
        public static int textViewTimestamp = 2131231273;
        public static int textViewTitle = 2131231274;
        public static int textViewWelcome = 2131231275;
        public static int text_audio_status = 2131231276;
        public static int text_view_create_pin_title = 2131231280;
        public static int text_view_enter_pin_title = 2131231281;
        public static int text_view_expiry_label = 2131231282;
        public static int text_view_expiry_time = 2131231283;
        public static int text_view_title = 2131231284;
        public static int text_view_warning = 2131231285;
        public static int toolbar = 2131231297;
        public static int toolbarConversation = 2131231298;
        public static int tvDataFeriado = 2131231313;
        public static int tvDia = 2131231314;
        public static int tvEmptyState = 2131231315;
        public static int tvFeriadosTitle = 2131231316;
        public static int tvMesAno = 2131231317;
        public static int tvNomeFeriado = 2131231318;
        public static int video_placeholder = 2131231325;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_audio_preview = 2131427356;
        public static int activity_audio_viewer = 2131427357;
        public static int activity_auth = 2131427358;
        public static int activity_calendario = 2131427359;
        public static int activity_chat_list = 2131427360;
        public static int activity_conversation = 2131427361;
        public static int activity_image_viewer = 2131427362;
        public static int activity_main = 2131427363;
        public static int activity_main_menu = 2131427364;
        public static int activity_media_preview = 2131427365;
        public static int activity_profile = 2131427366;
        public static int activity_settings = 2131427367;
        public static int activity_splash = 2131427368;
        public static int activity_subscription = 2131427369;
        public static int activity_user_list = 2131427370;
        public static int activity_video_viewer = 2131427371;
        public static int celula_calendario = 2131427374;
        public static int dialog_collect_payment_details = 2131427391;
        public static int item_chat = 2131427394;
        public static int item_feriado = 2131427395;
        public static int item_message_received = 2131427396;
        public static int item_message_sent = 2131427397;

        private layout() {
        }
    }

    public static final class menu {
        public static int chat_list_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        public static int ic_logo = 2131623938;
        public static int ic_logo_foreground = 2131623939;
        public static int ic_logo_round = 2131623940;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int hit = 2131755009;
        public static int point = 2131755010;
        public static int wing = 2131755011;

        private raw() {
        }
    }

    public static final class string {
        public static int Entrar = 2131820544;
        public static int acesso_secreto = 2131820572;
        public static int adicionar = 2131820573;
        public static int adicionar_contato = 2131820574;
        public static int algumas_informacoes = 2131820575;
        public static int alterar_foto = 2131820576;
        public static int anexar_arquivo = 2131820580;
        public static int app_name = 2131820581;
        public static int assinatura_expira = 2131820583;
        public static int audio = 2131820584;
        public static int bem_vindo_zoide = 2131820585;
        public static int cadastre_senha = 2131820592;
        public static int complete_dados = 2131820622;
        public static int configuracoes = 2131820623;
        public static int cpf = 2131820625;
        public static int crie_senha = 2131820626;
        public static int default_web_client_id = 2131820627;
        public static int dez = 2131820628;
        public static int digite_mensagem = 2131820629;
        public static int digite_senha = 2131820630;
        public static int entrar_google = 2131820631;
        public static int enviar_gravar = 2131820632;
        public static int gcm_defaultSenderId = 2131820642;
        public static int google_api_key = 2131820643;
        public static int google_app_id = 2131820644;
        public static int google_crash_reporting_api_key = 2131820645;
        public static int google_storage_bucket = 2131820646;
        public static int jogar = 2131820650;
        public static int mensagem_teste = 2131820689;
        public static int meu_perfil = 2131820690;
        public static int nome_completo = 2131820753;
        public static int pre_visualizacao = 2131820759;
        public static int project_id = 2131820760;
        public static int renovar_assinatura = 2131820761;
        public static int salvar_entrar = 2131820762;
        public static int seguir_app = 2131820767;
        public static int senha4 = 2131820768;
        public static int som_jogo = 2131820771;
        public static int status_assinatura = 2131820772;
        public static int sua_senha = 2131820774;
        public static int suporte_whatsapp = 2131820775;
        public static int telefone = 2131820776;
        public static int tocando_audio = 2131820777;
        public static int usuario_nao_contatos = 2131820778;
        public static int visualizacao_unica = 2131820779;
        public static int zoide = 2131820780;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Zoide = 2131886200;
        public static int Theme_Zoide = 2131886710;
        public static int WeekDayHeader = 2131886825;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
