package com.fendelia.moviebox.movieboxhd.movie_box;

/**
 * Resource references for the app.
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_avatar = 2131165308;
        public static int bg_chip = 2131165309;
        public static int bg_count_badge = 2131165310;
        public static int bg_dialog = 2131165311;
        public static int bg_language_card = 2131165312;
        public static int bg_mylist_continue = 2131165313;
        public static int bg_mylist_item = 2131165314;
        public static int bg_mylist_recommended = 2131165315;
        public static int bg_mylist_reminders = 2131165316;
        public static int bg_native_ad = 2131165317;
        public static int bg_progress_fill = 2131165318;
        public static int bg_progress_track = 2131165319;
        public static int bg_scrim_button = 2131165320;
        public static int bg_search = 2131165321;
        public static int bg_sheet = 2131165322;
        public static int bg_tab_indicator = 2131165323;
        public static int gradient_backdrop = 2131165358;
        public static int gradient_billboard = 2131165359;
        public static int ic_bolt = 2131165361;
        public static int ic_bookmark = 2131165362;
        public static int ic_chevron_right = 2131165369;
        public static int ic_close = 2131165372;
        public static int ic_continue_watch = 2131165373;
        public static int ic_heart = 2131165376;
        public static int ic_heart_on = 2131165377;
        public static int ic_home = 2131165378;
        public static int ic_launcher_fg = 2131165380;
        public static int ic_launcher_foreground = 2131165381;
        public static int ic_open_external = 2131165390;
        public static int ic_play = 2131165391;
        public static int ic_recommended_star = 2131165392;
        public static int ic_reminder_bell = 2131165393;
        public static int ic_reviews = 2131165394;
        public static int ic_search = 2131165395;
        public static int ic_share = 2131165397;
        public static int logo_splash = 2131165399;
        public static int poster_placeholder = 2131165475;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class raw {
        private raw() {
        }

        public static int splash_loader = 2131755008;
    }

    public static final class id {
        private id() {
        }

        public static int actorNativeAdContainer = 2131230791;
        public static int adAdvertiser = 2131230792;
        public static int adBody = 2131230793;
        public static int adCallToAction = 2131230794;
        public static int adChoices = 2131230795;
        public static int adHeadline = 2131230796;
        public static int adIcon = 2131230797;
        public static int adMedia = 2131230798;
        public static int backdrop = 2131230824;
        public static int bannerContainer = 2131230825;
        public static int bellButton = 2131230830;
        public static int bigPlay = 2131230833;
        public static int billboard = 2131230834;
        public static int billboardImage = 2131230835;
        public static int billboardList = 2131230836;
        public static int billboardPlay = 2131230837;
        public static int billboardTags = 2131230838;
        public static int billboardTitle = 2131230839;
        public static int biography = 2131230840;
        public static int bottomNav = 2131230843;
        public static int btnClose = 2131230853;
        public static int btnCollection = 2131230854;
        public static int btnExit = 2131230855;
        public static int btnFav = 2131230856;
        public static int btnMyList = 2131230857;
        public static int btnPlay = 2131230858;
        public static int btnRate = 2131230859;
        public static int btnRemind = 2131230860;
        public static int btnReviews = 2131230861;
        public static int btnShare = 2131230862;
        public static int btnStay = 2131230863;
        public static int btnTrailer = 2131230864;
        public static int btnVideos = 2131230865;
        public static int btnWhere = 2131230866;
        public static int btnWhereToWatch = 2131230867;
        public static int cardContinue = 2131230872;
        public static int cardRecommended = 2131230873;
        public static int cardReminders = 2131230874;
        public static int castCharacter = 2131230876;
        public static int castName = 2131230877;
        public static int castPhoto = 2131230878;
        public static int castRecycler = 2131230879;
        public static int castTitle = 2131230880;
        public static int changeLanguageRow = 2131230889;
        public static int chipRow = 2131230892;
        public static int continueLanguageButton = 2131230909;
        public static int continueRecycler = 2131230910;
        public static int continueTitle = 2131230911;
        public static int countContinue = 2131230915;
        public static int countRecommended = 2131230916;
        public static int countReminders = 2131230917;
        public static int countryRow = 2131230919;
        public static int creditsRecycler = 2131230921;
        public static int director = 2131230942;
        public static int errorText = 2131230973;
        public static int exitAdContainer = 2131230975;
        public static int favsEmpty = 2131230980;
        public static int favsRecycler = 2131230981;
        public static int fragmentHost = 2131230995;
        public static int hubActionHint = 2131231020;
        public static int hubBadge = 2131231021;
        public static int hubPoster = 2131231022;
        public static int hubProgress = 2131231023;
        public static int hubRemove = 2131231024;
        public static int hubSubtitle = 2131231025;
        public static int hubTitle = 2131231026;
        public static int languageGrid = 2131231046;
        public static int languageNativeAdContainer = 2131231047;
        public static int listEmpty = 2131231056;
        public static int listRecycler = 2131231058;
        public static int listSectionSubtitle = 2131231059;
        public static int listSectionTitle = 2131231060;
        public static int meta = 2131231090;
        public static int name = 2131231123;
        public static int nativeAdContainer = 2131231124;
        public static int optionCancel = 2131231169;
        public static int optionInline = 2131231170;
        public static int optionReviews = 2131231171;
        public static int optionYoutube = 2131231172;
        public static int overview = 2131231176;
        public static int partsRecycler = 2131231183;
        public static int photo = 2131231189;
        public static int playerUnavailableMessage = 2131231193;
        public static int playerUnavailableOverlay = 2131231194;
        public static int playerView = 2131231195;
        public static int poster = 2131231199;
        public static int posterMeta = 2131231200;
        public static int posterTitle = 2131231201;
        public static int privacyBack = 2131231203;
        public static int privacyOptionsButton = 2131231204;
        public static int privacyPolicyRow = 2131231205;
        public static int progress = 2131231206;
        public static int providerLogo = 2131231209;
        public static int providerName = 2131231210;
        public static int providerRow = 2131231211;
        public static int providersRecycler = 2131231212;
        public static int providersSubtitle = 2131231213;
        public static int providersTitle = 2131231214;
        public static int railContainer = 2131231216;
        public static int railRecycler = 2131231217;
        public static int railSubtitle = 2131231218;
        public static int railTitle = 2131231219;
        public static int rankMeta = 2131231220;
        public static int rankNumber = 2131231221;
        public static int rankPoster = 2131231222;
        public static int rankScore = 2131231223;
        public static int rankTitle = 2131231224;
        public static int rankingCategoryRow = 2131231225;
        public static int rankingTypeRow = 2131231226;
        public static int rankingsProgress = 2131231227;
        public static int rankingsRecycler = 2131231228;
        public static int rankingsStatus = 2131231229;
        public static int releaseCountdown = 2131231232;
        public static int reviewAuthor = 2131231238;
        public static int reviewAvatar = 2131231239;
        public static int reviewBody = 2131231240;
        public static int reviewDate = 2131231241;
        public static int reviewMore = 2131231242;
        public static int reviewRating = 2131231243;
        public static int reviewsEmpty = 2131231244;
        public static int reviewsLoading = 2131231245;
        public static int reviewsRecycler = 2131231246;
        public static int reviewsSubtitle = 2131231247;
        public static int reviewsTitle = 2131231248;
        public static int reviewsWatchBtn = 2131231249;
        public static int rowPoster = 2131231255;
        public static int rowRemove = 2131231256;
        public static int rowSubtitle = 2131231257;
        public static int rowTitle = 2131231258;
        public static int score = 2131231264;
        public static int searchBack = 2131231272;
        public static int searchBar = 2131231273;
        public static int searchEmpty = 2131231274;
        public static int searchField = 2131231275;
        public static int searchGrid = 2131231276;
        public static int searchLoading = 2131231277;
        public static int settingsBack = 2131231291;
        public static int settingsButton = 2131231292;
        public static int settingsPrivacyChoicesRow = 2131231293;
        public static int sheetTitle = 2131231296;
        public static int shortFilmChips = 2131231297;
        public static int shortFilmClose = 2131231298;
        public static int shortFilmDetailDescription = 2131231299;
        public static int shortFilmDetailMeta = 2131231300;
        public static int shortFilmDetailTitle = 2131231301;
        public static int shortFilmError = 2131231302;
        public static int shortFilmImage = 2131231303;
        public static int shortFilmMeta = 2131231304;
        public static int shortFilmPlayer = 2131231305;
        public static int shortFilmProgress = 2131231306;
        public static int shortFilmRailSubtitle = 2131231307;
        public static int shortFilmRailTitle = 2131231308;
        public static int shortFilmRecycler = 2131231309;
        public static int shortFilmTitle = 2131231310;
        public static int similarRecycler = 2131231315;
        public static int similarTitle = 2131231316;
        public static int splashLoader = 2131231330;
        public static int splashLogo = 2131231331;
        public static int status = 2131231349;
        public static int tab_favs = 2131231356;
        public static int tab_home = 2131231357;
        public static int tab_list = 2131231358;
        public static int tab_reels = 2131231359;
        public static int title = 2131231392;
        public static int topTabs = 2131231398;
        public static int tvRecycler = 2131231412;
        public static int tvShowsCard = 2131231413;
        public static int tvTabs = 2131231414;
        public static int unavailableWatchOnYouTube = 2131231415;
        public static int watchOnYouTube = 2131231432;
        public static int watchProgress = 2131231433;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_actor_profile = 2131427356;
        public static int activity_collection = 2131427357;
        public static int activity_detail = 2131427358;
        public static int activity_language_select = 2131427359;
        public static int activity_main = 2131427360;
        public static int activity_privacy_policy = 2131427361;
        public static int activity_search = 2131427362;
        public static int activity_settings = 2131427363;
        public static int activity_short_film = 2131427364;
        public static int activity_splash = 2131427365;
        public static int activity_tv_detail = 2131427366;
        public static int activity_tv_shows = 2131427367;
        public static int ad_native = 2131427368;
        public static int ad_native_small = 2131427369;
        public static int dialog_exit = 2131427389;
        public static int dialog_reviews = 2131427390;
        public static int dialog_trailer_options = 2131427391;
        public static int fragment_favs = 2131427392;
        public static int fragment_home = 2131427393;
        public static int fragment_list = 2131427394;
        public static int fragment_rankings = 2131427395;
        public static int item_cast = 2131427400;
        public static int item_mylist_hub = 2131427401;
        public static int item_poster = 2131427402;
        public static int item_poster_rank = 2131427403;
        public static int item_provider = 2131427404;
        public static int item_ranking_movie = 2131427405;
        public static int item_review = 2131427406;
        public static int item_row = 2131427407;
        public static int item_short_film = 2131427408;
        public static int item_tv_poster = 2131427409;
        public static int view_chip = 2131427475;
        public static int view_rail = 2131427476;
        public static int view_short_films_rail = 2131427477;
        public static int view_top_tab = 2131427478;
    }

    public static final class string {
        private string() {
        }

        public static int ad_label = 2131820571;
        public static int add_my_list = 2131820572;
        public static int already_released = 2131820573;
        public static int app_name = 2131820575;
        public static int audience_hint = 2131820577;
        public static int audience_saying = 2131820578;
        public static int availability_note = 2131820579;
        public static int back = 2131820580;
        public static int because_you_like = 2131820581;
        public static int cast = 2131820594;
        public static int change_language = 2131820595;
        public static int change_language_summary = 2131820596;
        public static int choose_language = 2131820600;
        public static int choose_language_subtitle = 2131820601;
        public static int collection = 2131820603;
        public static int collection_titles = 2131820604;
        public static int continue_button = 2131820623;
        public static int continue_watching = 2131820624;
        public static int continue_watching_card_subtitle = 2131820625;
        public static int continue_watching_empty = 2131820626;
        public static int continue_watching_section_subtitle = 2131820627;
        public static int days_remaining = 2131820629;
        public static int exit = 2131820633;
        public static int explore = 2131820634;
        public static int favourite = 2131820641;
        public static int favourites = 2131820642;
        public static int favs_empty = 2131820643;
        public static int items_count = 2131820647;
        public static int keep_browsing = 2131820648;
        public static int known_for = 2131820649;
        public static int language_saved = 2131820650;
        public static int leaving_already = 2131820651;
        public static int list_empty = 2131820652;
        public static int more_like_this = 2131820692;
        public static int movie_poster = 2131820693;
        public static int my_list = 2131820760;
        public static int my_list_hub_subtitle = 2131820761;
        public static int my_list_hub_title = 2131820762;
        public static int new_trailers_note = 2131820768;
        public static int no_results = 2131820769;
        public static int not_now = 2131820770;
        public static int official_only = 2131820774;
        public static int official_trailer = 2131820775;
        public static int open = 2131820784;
        public static int picked_for_you = 2131820790;
        public static int play_here = 2131820791;
        public static int play_trailer = 2131820792;
        public static int privacy_choices = 2131820793;
        public static int privacy_choices_summary = 2131820794;
        public static int privacy_effective_date = 2131820795;
        public static int privacy_policy = 2131820796;
        public static int privacy_policy_body = 2131820797;
        public static int privacy_policy_summary = 2131820798;
        public static int rate_app = 2131820799;
        public static int read_more = 2131820800;
        public static int ready_trailer = 2131820801;
        public static int recommended_card_subtitle = 2131820802;
        public static int recommended_empty = 2131820803;
        public static int recommended_for_you = 2131820804;
        public static int recommended_section_subtitle = 2131820805;
        public static int release_countdown = 2131820806;
        public static int release_countdown_card_subtitle = 2131820807;
        public static int release_countdown_empty = 2131820808;
        public static int release_countdown_section_subtitle = 2131820809;
        public static int releases_today = 2131820810;
        public static int remind_me = 2131820811;
        public static int remove = 2131820812;
        public static int resume_at = 2131820813;
        public static int resume_hint = 2131820814;
        public static int reviews = 2131820815;
        public static int reviews_first = 2131820816;
        public static int search = 2131820824;
        public static int search_hint = 2131820825;
        public static int settings = 2131820830;
        public static int share = 2131820831;
        public static int short_film_description_fallback = 2131820832;
        public static int short_film_football_skills = 2131820833;
        public static int short_film_romance = 2131820834;
        public static int short_film_technology = 2131820835;
        public static int short_film_top_goals = 2131820836;
        public static int short_film_unavailable = 2131820837;
        public static int short_films = 2131820838;
        public static int short_films_subtitle = 2131820839;
        public static int short_films_title = 2131820840;
        public static int splash_tagline = 2131820843;
        public static int sports_videos_subtitle = 2131820844;
        public static int sports_videos_title = 2131820845;
        public static int streaming_providers = 2131820847;
        public static int tab_favs = 2131820848;
        public static int tab_home = 2131820849;
        public static int tab_list = 2131820850;
        public static int tab_movies = 2131820851;
        public static int tab_reels = 2131820852;
        public static int tmdb_attribution = 2131820853;
        public static int trailer_short = 2131820854;
        public static int trailers_rankings_watch = 2131820855;
        public static int tv_shows = 2131820856;
        public static int videos = 2131820857;
        public static int view_streaming_options = 2131820858;
        public static int watch_on_youtube = 2131820859;
        public static int watch_trailer_youtube = 2131820860;
        public static int where_to_watch = 2131820862;
        public static int youtube_attribution_short_films = 2131820863;
        public static int youtube_quality = 2131820864;
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131034147;
        public static int ic_launcher_background = 2131034227;
        public static int mb_amber = 2131034998;
        public static int mb_bg = 2131034999;
        public static int mb_line = 2131035000;
        public static int mb_muted = 2131035001;
        public static int mb_red = 2131035002;
        public static int mb_surface = 2131035003;
        public static int mb_surface2 = 2131035004;
        public static int mb_teal = 2131035005;
        public static int mb_text = 2131035006;
        public static int white = 2131035086;
    }

    public static final class xml {
        private xml() {
        }

        public static int locales_config = 2132017153;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_MovieBoxHD = 2131886778;
        public static int Theme_MovieBoxHD_Language = 2131886779;
    }

    public static final class menu {
        private menu() {
        }

        public static int bottom_nav = 2131558400;
    }
}
